/*
 * Maps one row of the exported documents table to a JPA entity whose id is drawn from a database
 * sequence of the same name. Lombok supplies a builder, a no-argument constructor for the
 * persistence provider, an all-arguments constructor the builder relies on, setters for every
 * field from the class annotation and a getter on each field. A row carries export, session and
 * status details, send and status attempt counters, and an error message.
 */
package com.valdador.plugin.plusksef.db.entity;

import com.valdador.plugin.plusksef.api.enums.InvoiceSendMethod;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.sql.Timestamp;

@Entity
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table(name = ExportedDocumentTableEntity.TABLE_NAME)
@SequenceGenerator(name = ExportedDocumentTableEntity.SEQUENCE_NAME, sequenceName = ExportedDocumentTableEntity.SEQUENCE_NAME)
public class ExportedDocumentTableEntity {

    /**
     * Both names are referenced from the class annotations, so each is defined once here.
     */
    public static final String TABLE_NAME = "plus_ksef_exported_documents";
    public static final String SEQUENCE_NAME = "plus_ksef_exported_documents_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = ExportedDocumentTableEntity.SEQUENCE_NAME)
    @Getter
    private Long id;

    @Column(name = "export_time")
    @Getter
    private Timestamp exportTime;

    /**
     * Primitive long, so it can never hold null: a builder or no-argument instance that never sets
     * it keeps 0, unlike the boxed Long file id of imported documents.
     */
    @Column(name = "exported_file_id")
    @Getter
    private long fileId;

    /**
     * e.g. org or person tax identification number
     */
    @Column(name = "nip")
    @Getter
    private String nip;

    @Column(name = "pcm_config_id")
    @Getter
    private String configId;

    @Column(name = "ksef_system_type")
    @Getter
    private String systemType;

    @Column(name = "export_reference_number")
    @Getter
    private String exportReferenceNumber;

    @Column(name = "session_reference_number")
    @Getter
    private String sessionReferenceNumber;

    @Column(name = "status")
    @Getter
    private String status;

    @Column(name = "ksef_reference_number")
    @Getter
    private String ksefReferenceNumber;

    @Column(name = "activity_id")
    @Getter
    private String activityId;

    @Column(name = "process_id")
    @Getter
    private String processId;

    /**
     * Lengths only size the column when the provider generates the schema: 2048 here and for the
     * error message, 1024 for the download URL, 512 for the file name.
     */
    @Column(name = "session_token", length = 2048)
    @Getter
    private String sessionToken;

    @Column(name = "invoicing_hash")
    @Getter
    private String invoicingHash;

    @Column(name = "invoicing_date")
    @Getter
    private Timestamp invoicingDate;

    @Column(name = "upo_download_url", length = 1024)
    @Getter
    private String upoDownloadUrl;

    @Column(name = "invoicing_mode")
    @Getter
    private String invoicingMode;

    /**
     * Both counters are primitive ints, so a builder call that omits them stores 0 rather than
     * null.
     */
    @Column(name = "send_attempt_count")
    @Getter
    private int sendAttemptCount;

    @Column(name = "status_attempt_count")
    @Getter
    private int statusAttemptCount;

    /**
     * Stored as the constant's name, so renaming a constant of InvoiceSendMethod leaves rows that
     * hold the old name unreadable.
     */
    @Column(name = "send_method")
    @Enumerated(EnumType.STRING)
    @Getter
    private InvoiceSendMethod sendMethod;

    @Column(name = "batch_planned_send_date")
    @Getter
    private Timestamp batchPlannedSendDate;

    @Column(name = "error_message", length = 2048)
    @Getter
    private String errorMessage;

    @Column(name = "exported_file_name", length = 512)
    @Getter
    private String exportedFileName;
}
