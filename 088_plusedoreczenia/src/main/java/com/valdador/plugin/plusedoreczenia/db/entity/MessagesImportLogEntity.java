/*
 * A JPA entity for one import-log row: an e-delivery address, a system type and name, the
 * timestamp of the last processed message and a text summary. Its id comes from its own named
 * sequence.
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
@Table(name = MessagesImportLogEntity.TABLE_NAME)
@SequenceGenerator(name = MessagesImportLogEntity.SEQUENCE_NAME, sequenceName = MessagesImportLogEntity.SEQUENCE_NAME)
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MessagesImportLogEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_messages_import_log";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_messages_import_log_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * nullable = false puts NOT NULL on the columns of a schema generated from this mapping, so an
     * entity with a null field fails on insert there.
     */
    @Column(name = "e_delivery_address", nullable = false)
    private String eDeliveryAddress;

    @Column(name = "system_type", nullable = false)
    private String systemType;

    @Column(name = "system_name", nullable = false)
    private String systemName;

    @Column(name = "last_processed_message_timestamp", nullable = false)
    private Timestamp lastProcessedMessageTimestamp;

    /**
     * length sets the column size in a generated schema, so a summary longer than 1000 characters
     * can exceed the column.
     */
    @Column(name = "summary", nullable = false, length = 1000)
    private String summary;
}
