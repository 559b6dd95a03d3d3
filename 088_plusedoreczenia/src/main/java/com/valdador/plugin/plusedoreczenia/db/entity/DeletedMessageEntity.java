/*
 * Maps one row of the deleted-messages table, recording which message id was deleted, when it was
 * deleted, and under which pcm config id. Lombok generates the accessors, a builder and both
 * constructors.
 */
package com.valdador.plugin.plusedoreczenia.db.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = DeletedMessageEntity.TABLE_NAME)
@SequenceGenerator(name = DeletedMessageEntity.SEQUENCE_NAME, sequenceName = DeletedMessageEntity.SEQUENCE_NAME)
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeletedMessageEntity {

    /**
     * These names are constants so the table annotation and both generator references share one
     * value.
     */
    public static final String TABLE_NAME = "plus_edoreczenia_deleted_messages";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_deleted_messages_seq";

    /**
     * Ids come from the named sequence generator declared on the class.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    @Column(name = "message_id")
    private String messageId;

    @Column(name = "deleted_at")
    private Timestamp deletedAt;

    @Column(name = "pcm_config_id")
    private String pcmConfigId;
}
