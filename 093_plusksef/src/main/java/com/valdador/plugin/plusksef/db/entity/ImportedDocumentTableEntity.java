/*
 * Maps one row of the imported documents table to a JPA entity, with the same Lombok builder,
 * constructors, class-wide setters and per-field getters as the exported documents entity and an
 * id drawn from its own sequence. A table-level unique constraint spans two of its columns.
 */
package com.valdador.plugin.plusksef.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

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
@Table(name = ImportedDocumentTableEntity.TABLE_NAME, uniqueConstraints = {@UniqueConstraint(columnNames = {"ksef_reference_number", "subject_type"})})
@SequenceGenerator(name = ImportedDocumentTableEntity.SEQUENCE_NAME, sequenceName = ImportedDocumentTableEntity.SEQUENCE_NAME)
public class ImportedDocumentTableEntity {

    public static final String TABLE_NAME = "plus_ksef_imported_documents";
    public static final String SEQUENCE_NAME = "plus_ksef_imported_documents_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = ImportedDocumentTableEntity.SEQUENCE_NAME)
    @Getter
    private Long id;

    // Boxed Long, so a builder call that omits it stores null, unlike the primitive file id of
    // exported documents.
    @Column(name = "file_id")
    @Getter
    private Long fileId;

    @Column(name = "insert_time")
    @Getter
    private Timestamp insertTime;

    /**
     * e.g. org or person tax identification number
     */
    @Column(name = "nip")
    @Getter
    private String nip;

    @Column(name = "ksef_reference_number")
    @Getter
    private String ksefReferenceNumber;

    // Paired with the reference number in the unique constraint: one reference under two subject
    // types gives two rows, while saving the same pair twice is rejected by the database.
    @Column(name = "subject_type")
    @Getter
    private String subjectType;

    @Column(name = "pcm_config_id")
    @Getter
    private String configId;

    @Column(name = "ksef_system_type")
    @Getter
    private String systemType;

    @Column(name = "invoicing_hash")
    @Getter
    private String invoicingHash;

    @Column(name = "invoicing_date")
    @Getter
    private Timestamp invoicingDate;

    @Column(name = "invoicing_mode")
    @Getter
    private String invoicingMode;
}
