/*
 * Keeps rows that track exported documents through their send. addInfo builds a new row from the
 * import config and the send details. The lookups by export reference, session plus process, or
 * ksef reference number throw IllegalArgumentException when nothing matches, while getEntity and
 * the batch queries return an Optional or a list. Every update loads the row and changes it only
 * through setters, with no save call, so it relies on the loaded row being persisted when the
 * class-level transaction ends. Updates that take an entity reload the row by its id, and an
 * entity with a null id changes nothing.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.api.enums.InvoiceSendMethod;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.db.dao.ExportedDocumentTableDao;
import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation for managing exported document records.
 */
@Service
@Transactional
public class ExportedDocumentTableServiceImpl extends EditableServiceImpl<ExportedDocumentTableEntity, Long, ExportedDocumentTableDao> implements ExportedDocumentTableService {

    private static final Logger log = LoggerFactory.getLogger(ExportedDocumentTableServiceImpl.class);



    /**
     * Spring calls this setter to fill the inherited dao field that every query and save in this
     * class goes through.
     */
    @Autowired
    public void setDao(ExportedDocumentTableDao dao) {
        this.dao = dao;
    }

    /**
     * nip, configId and system type come from the config. The ksef reference number, invoicing
     * details and attempt counts are not passed to the builder here, so a later update has to fill
     * them. A null config throws NullPointerException before anything is saved.
     */
    @Override
    public void addInfo(final KsefImportConfig ksefImportConfig, final long fileId, final String exportReferenceNumber,
                        final String sessionReferenceNumber, final String activityId, final String processId,
                        final String sessionToken, final String status, final Timestamp exportTime,
                        final InvoiceSendMethod sendMethod, final Timestamp batchPlannedSendDate) {
        dao.save(createEntity(fileId, ksefImportConfig.getNip(), ksefImportConfig.getConfigId(),
                ksefImportConfig.getKsefSystemType(), exportReferenceNumber, sessionReferenceNumber, activityId,
                processId, sessionToken, status, exportTime, sendMethod, batchPlannedSendDate));
    }

    @Override
    public ExportedDocumentTableEntity getRowByExportReferenceNumber(final String exportReferenceNumber) {
        final HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("exportReferenceNumber", exportReferenceNumber));
        // No order is applied, so if several rows share the number, the first one the DAO returns
        // wins. When no row matches, this throws IllegalArgumentException with the number in the
        // message.
        return getFirstRowByCriteria(exportedDocument, "Incorrect exportReferenceNumber. Record not found in DB: " + exportReferenceNumber);
    }

    @Override
    public ExportedDocumentTableEntity getRowBySessionReferenceNumberAndProcessId(final String sessionReferenceNumber, final String processId) {
        // Both values must match, so a row with the right session but a different process is not
        // returned.
        final HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("sessionReferenceNumber", sessionReferenceNumber))
                .add(Restrictions.eq("processId", processId));
        return getFirstRowByCriteria(exportedDocument, "Incorrect sessionReferenceNumber or processId. Record not found in DB: " + sessionReferenceNumber + ", " + processId);
    }

    @Override
    public ExportedDocumentTableEntity getRowByKsefReferenceNumber(final String ksefReferenceNumber) {
        final HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber));
        return getFirstRowByCriteria(exportedDocument, "Incorrect ksefReferenceNumber. Record not found in DB: " + ksefReferenceNumber);
    }

    @Override
    public Optional<ExportedDocumentTableEntity> getEntity(final Long fileId) {
        final HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("fileId", fileId));
        // Empty when no row has this file id; unlike the getRowBy lookups, a missing row never
        // makes it throw.
        return dao.findByCriteria(exportedDocument).stream().findFirst();
    }

    @Override
    public void updateRecord(final String exportReferenceNumber, final String status) {
        // Passes null for the ksef reference number and the attempt count, which leaves both as
        // stored, so only the status changes.
        updateRecord(exportReferenceNumber, status, null, null);
    }

    @Override
    public void updateRecord(final String exportReferenceNumber, final String status, final String ksefReferenceNumber) {
        updateRecord(exportReferenceNumber, status, ksefReferenceNumber, null);
    }

    @Override
    public void updateRecord(final String exportReferenceNumber, final String status, final String ksefReferenceNumber, final Integer attemptCount) {
        // Throws IllegalArgumentException before any change when the export reference number is
        // unknown.
        final ExportedDocumentTableEntity entity = getRowByExportReferenceNumber(exportReferenceNumber);
        // The status is set even when it is null, which clears it; the two fields below change
        // only when a value is given, so null can never clear them.
        entity.setStatus(status);
        if(ksefReferenceNumber != null) entity.setKsefReferenceNumber(ksefReferenceNumber);
        if(attemptCount != null) entity.setStatusAttemptCount(attemptCount);
    }

    @Override
    public void updateRecordForEntity(final ExportedDocumentTableEntity entity, final String status) {
        // The eight nulls mean only the status is written; every other field keeps its stored
        // value.
        updateRecordForEntity(entity, status, null, null, null, null, null, null, null);
    }

    @Override
    public void updateRecordForEntity(final ExportedDocumentTableEntity entity, final String status,
                                    final String referenceNumber, final String ksefReferenceNumber,
                                    final String invoicingHash, final Timestamp invoicingDate, final String upoDownloadUrl,
                                    final String invoicingMode, final Integer attemptCount) {
        // Reloads the row by the entity's id; when the id is null or no row has it, the lambda
        // never runs and the call returns without error.
        getManagedEntityById(entity.getId()).ifPresent(managedEntity -> {
            managedEntity.setStatus(status);
            // referenceNumber replaces the export reference number, so later
            // getRowByExportReferenceNumber calls must use the new value.
            if(referenceNumber != null) managedEntity.setExportReferenceNumber(referenceNumber);
            if(ksefReferenceNumber != null) managedEntity.setKsefReferenceNumber(ksefReferenceNumber);
            if(invoicingHash != null) managedEntity.setInvoicingHash(invoicingHash);
            if(invoicingDate != null) managedEntity.setInvoicingDate(invoicingDate);
            if(upoDownloadUrl != null) managedEntity.setUpoDownloadUrl(upoDownloadUrl);
            if(invoicingMode != null) managedEntity.setInvoicingMode(invoicingMode);
            if(attemptCount != null) managedEntity.setStatusAttemptCount(attemptCount);
        });
    }

    @Override
    public List<ExportedDocumentTableEntity> findInvoicesReadyForBatchSubmission(final String configId, final int limit) {
        // Taken once before the query, so every row is compared with the same instant.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The status is matched as an exact string, so a row whose status text differs even by the
        // trailing full stop is never picked up.
        HibernateCriteria<ExportedDocumentTableEntity> criteria = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("configId", configId))
                .add(Restrictions.eq("sendMethod", InvoiceSendMethod.BATCH_SESSION))
                .add(Restrictions.eq("status", "Pending KSeF Batch Submission."))
                .addOrder(Order.asc("exportTime"));

        // All matching rows are loaded; the planned-date filter and the limit run in memory
        // afterwards.
        final List<ExportedDocumentTableEntity> allResults = dao.findByCriteria(criteria);

        // The limit counts only rows that pass the date filter, oldest export time first. Example
        // with limit 2 and rows A (no planned date), B (planned tomorrow) and C (planned an hour
        // ago), in that export order: B is skipped and A and C are returned. A limit of 0 gives an
        // empty list, and a negative limit makes Stream.limit throw IllegalArgumentException.
        return allResults.stream()
                .filter(entity -> entity.getBatchPlannedSendDate() == null ||
                                 entity.getBatchPlannedSendDate().getTime() <= now.getTime())
                .limit(limit)
                .collect(Collectors.toList());
    }

    @Override
    public Optional<ExportedDocumentTableEntity> getLatestReadyForBatchSubmissionByProcessId(final String processId, final String configId) {
        // Uses the same filters as findInvoicesReadyForBatchSubmission plus the process id, but
        // sorts by descending id so the newest row is tried first.
        HibernateCriteria<ExportedDocumentTableEntity> criteria = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("processId", processId))
                .add(Restrictions.eq("configId", configId))
                .add(Restrictions.eq("sendMethod", InvoiceSendMethod.BATCH_SESSION))
                .add(Restrictions.eq("status", "Pending KSeF Batch Submission."))
                .addOrder(Order.desc("id"));

        List<ExportedDocumentTableEntity> results = dao.findByCriteria(criteria);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // A newer row planned for the future is skipped in favour of an older one that is already
        // due, so the result is not always the highest id for the process.
        return results.stream()
                .filter(entity -> entity.getBatchPlannedSendDate() == null ||
                        entity.getBatchPlannedSendDate().getTime() <= now.getTime())
                .findFirst();
    }

    @Override
    public void updateBatchSessionInfoForEntity(ExportedDocumentTableEntity entity, String sessionReferenceNumber, String accessToken,
                                   String newStatus, String errorMessage) {
        // Writes the session reference number, token, status and error message together; a null
        // errorMessage clears an earlier error.
        getManagedEntityById(entity.getId()).ifPresent(managedEntity -> {
            managedEntity.setSessionReferenceNumber(sessionReferenceNumber);
            managedEntity.setSessionToken(accessToken);
            managedEntity.setStatus(newStatus);
            // Each call counts as one send attempt, on top of whatever count the row already
            // holds.
            managedEntity.setSendAttemptCount(managedEntity.getSendAttemptCount() + 1);
            managedEntity.setErrorMessage(errorMessage);
        });
    }

    @Override
    public void incrementSendAttemptCountForEntity(ExportedDocumentTableEntity entity, String errorMessage) {
        getManagedEntityById(entity.getId()).ifPresent(managedEntity -> {
            // Adds one send attempt and replaces the error message, so passing null clears the
            // previous message.
            managedEntity.setSendAttemptCount(managedEntity.getSendAttemptCount() + 1);
            managedEntity.setErrorMessage(errorMessage);
        });
    }

    @Override
    public int incrementStatusAttemptCountForEntity(ExportedDocumentTableEntity entity, String errorMessage) {
        // Example: a stored status attempt count of 2 becomes 3, and 3 is returned. A missing row
        // gives 0, which an increment from a non-negative count never produces.
        return getManagedEntityById(entity.getId()).map(managedEntity -> {
            int newAttemptCount = managedEntity.getStatusAttemptCount() + 1;
            managedEntity.setStatusAttemptCount(newAttemptCount);
            managedEntity.setErrorMessage(errorMessage);
            return newAttemptCount;
        }).orElse(0);
    }

    @Override
    public int getSendAttemptCountForEntity(ExportedDocumentTableEntity entity) {
        // A missing row gives 0, the same value as a row that has not been sent yet.
        return getManagedEntityById(entity.getId()).map(ExportedDocumentTableEntity::getSendAttemptCount).orElse(0);
    }

    @Override
    public boolean isDocumentExportedByConfigByKsefNumber(String ksefReferenceNumber, String configId) {
        // Both values must match, so the same ksef number saved under another config gives false.
        HibernateCriteria<ExportedDocumentTableEntity> criteria = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber))
                .add(Restrictions.eq("configId", configId));

        List<ExportedDocumentTableEntity> results = dao.findByCriteria(criteria);
        return !results.isEmpty();
    }

    @Override
    public void updateExportedFileNameForEntity(ExportedDocumentTableEntity entity, String exportedFileName) {
        // Changes only the exported file name; a null id or a missing row makes this a no-op.
        getManagedEntityById(entity.getId()).ifPresent(managedEntity -> 
            managedEntity.setExportedFileName(exportedFileName));
    }

    /**
     * Fields that are not passed to the builder here are left to the entity's builder defaults.
     */
    private ExportedDocumentTableEntity createEntity(final long fileId, final String nip, final String configId, 
                                                    final String ksefSystemType, final String exportReferenceNumber, 
                                                    final String sessionReferenceNumber, final String activityId, 
                                                    final String processId, final String sessionToken, 
                                                    final String status, final Timestamp exportTime, 
                                                    final InvoiceSendMethod sendMethod, final Timestamp batchPlannedSendDate) {
        return ExportedDocumentTableEntity.builder()
                .exportTime(exportTime)
                .fileId(fileId)
                .nip(nip)
                .configId(configId)
                .systemType(ksefSystemType)
                .exportReferenceNumber(exportReferenceNumber)
                .sessionReferenceNumber(sessionReferenceNumber)
                .status(status)
                .activityId(activityId)
                .processId(processId)
                .sessionToken(sessionToken)
                .sendMethod(sendMethod)
                .batchPlannedSendDate(batchPlannedSendDate)
                .build();
    }

    /**
     * Shared by the three getRowBy lookups; the message is built by the caller so each failure
     * names the values that were searched for.
     */
    private ExportedDocumentTableEntity getFirstRowByCriteria
            (final HibernateCriteria<ExportedDocumentTableEntity> detachedCriteria, final String exceptionMessage) {
        final List<ExportedDocumentTableEntity> byCriteria = dao.findByCriteria(detachedCriteria);
        return byCriteria.stream().findFirst().orElseThrow(() -> new IllegalArgumentException(exceptionMessage));
    }
    
    /**
     * A null id, as on an entity that was never saved, returns empty without a query, which turns
     * each entity-based update into a no-op instead of a failure.
     */
    private Optional<ExportedDocumentTableEntity> getManagedEntityById(Long id) {
        if (id == null) {
            return Optional.empty();
        }
        HibernateCriteria<ExportedDocumentTableEntity> criteria = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("id", id));
        return dao.findByCriteria(criteria).stream().findFirst();
    }
}
