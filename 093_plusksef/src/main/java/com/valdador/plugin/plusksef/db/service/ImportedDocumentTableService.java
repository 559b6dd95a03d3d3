package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.db.entity.ImportedDocumentTableEntity;

import java.sql.Timestamp;
import java.util.Optional;
import java.util.Set;

/**
 * One row per imported document. Rows without a subject type count as imported for every subject
 * type except SUBJECT1.
 */
public interface ImportedDocumentTableService {
    void addInfo(String nip, String configId, String ksefSystemType, String ksefReferenceNumber, Long fileId, String subjectType);
    Long addInfo(String nip, String configId, String ksefSystemType, String ksefReferenceNumber, Long fileId, 
                 String invoicingHash, Timestamp invoicingDate, String invoicingMode, String subjectType);
    Optional<ImportedDocumentTableEntity> getEntity(Long fileId);
    boolean isDocumentImported(String ksefReferenceNumber, String subjectType);

    /**
     * The numbers among the given ones that are not imported for the subject type (by the rule of
     * isDocumentImported).
     */
    Set<String> findMissingKsefReferenceNumbersAmong(Set<String> ksefReferenceNumbers, String subjectType);
}
