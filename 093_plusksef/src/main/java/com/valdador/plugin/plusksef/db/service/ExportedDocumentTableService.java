/*
 * Contract for the table that tracks documents sent out by the plugin. It records a new export
 * row, finds it again by export reference, session plus process, ksef reference number or file id,
 * and updates its status, reference numbers, batch session details, counters and file name as the
 * send goes on. Methods that take an entity find the row by that entity's id, so they need an
 * entity that has already been saved.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.api.enums.InvoiceSendMethod;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

public interface ExportedDocumentTableService {
    void addInfo(KsefImportConfig ksefImportConfig, long fileId, String exportReferenceNumber,
                 String sessionReferenceNumber, String activityId, String processId, String sessionToken,
                 String status, Timestamp exportTime, InvoiceSendMethod sendMethod, Timestamp batchPlannedSendDate);
    /**
     * In the implementation these three lookups throw IllegalArgumentException when no row
     * matches, whereas getEntity returns an empty Optional.
     */
    ExportedDocumentTableEntity getRowByExportReferenceNumber(String exportReferenceNumber);
    ExportedDocumentTableEntity getRowBySessionReferenceNumberAndProcessId(String sessionReferenceNumber, String processId);
    ExportedDocumentTableEntity getRowByKsefReferenceNumber(String ksefReferenceNumber);
    Optional<ExportedDocumentTableEntity> getEntity(Long fileId);
    void updateRecord(String exportReferenceNumber, String status);
    void updateRecord(String exportReferenceNumber, String status, String ksefReferenceNumber);
    void updateRecord(String exportReferenceNumber, String status, String ksefReferenceNumber, Integer attemptCount);
    void updateRecordForEntity(ExportedDocumentTableEntity entity, String status);
    void updateRecordForEntity(ExportedDocumentTableEntity entity, String status, String referenceNumber,
                              String ksefReferenceNumber, String invoicingHash, Timestamp invoicingDate, String upoDownloadUrl,
                              String invoicingMode, Integer attemptCount);
    /**
     * Only rows pending batch submission whose planned send date is unset or already reached count
     * toward the limit.
     */
    List<ExportedDocumentTableEntity> findInvoicesReadyForBatchSubmission(String configId, int limit);
    Optional<ExportedDocumentTableEntity> getLatestReadyForBatchSubmissionByProcessId(String processId, String configId);
    void updateBatchSessionInfoForEntity(ExportedDocumentTableEntity entity, String sessionReferenceNumber,
                                                       String accessToken, String newStatus, String errorMessage);
    void incrementSendAttemptCountForEntity(ExportedDocumentTableEntity entity, String errorMessage);
    /**
     * Returns the new status attempt count, or 0 when the entity's row cannot be found.
     */
    int incrementStatusAttemptCountForEntity(ExportedDocumentTableEntity entity, String errorMessage);
    int getSendAttemptCountForEntity(ExportedDocumentTableEntity entity);
    boolean isDocumentExportedByConfigByKsefNumber(String ksefReferenceNumber, String configId);
    void updateExportedFileNameForEntity(ExportedDocumentTableEntity entity, String exportedFileName);
}
