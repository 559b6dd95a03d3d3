/*
 * Maps a row of the import-log table for JPA; Lombok supplies accessors, a builder, the no-arg
 * constructor JPA needs and the all-args constructor the builder calls, and ids come from the
 * sequence named by SEQUENCE_NAME.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.entity;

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

/**
 * One import run: the newest message time it processed for an address and system type, and its
 * summary.
 */
@Entity
@Table(name = MessagesImportLogEntity.TABLE_NAME)
@SequenceGenerator(name = MessagesImportLogEntity.SEQUENCE_NAME, sequenceName = MessagesImportLogEntity.SEQUENCE_NAME)
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MessagesImportLogEntity {

    public static final String TABLE_NAME = "plus_edoreczenia_asseco_messages_import_log";
    public static final String SEQUENCE_NAME = "plus_edoreczenia_asseco_messages_import_log_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * Every column except id is declared NOT NULL, so each builder call has to set address, system
     * type, timestamp and summary. Lombok names this getter getEDeliveryAddress.
     */
    @Column(name = "e_delivery_address", nullable = false)
    private String eDeliveryAddress;

    @Column(name = "system_type", nullable = false)
    private String systemType;

    @Column(name = "last_processed_message_timestamp", nullable = false)
    private Timestamp lastProcessedMessageTimestamp;

    /**
     * The column is sized for 1000 characters, so a longer summary does not fit it.
     */
    @Column(name = "summary", nullable = false, length = 1000)
    private String summary;
}
