/*
 * Keeps a table of documents exported to KSeF and finds their rows again by file id, element
 * reference number or KSeF reference number. addInfo saves a new row built by createEntity.
 * updateRecord and the two getRowBy lookups go through getFirstRowByCriteria, which throws
 * IllegalArgumentException when no row matches, while getEntity returns an empty Optional instead.
 * updateRecord changes the loaded row in place and calls no save, so its change reaches the table
 * only if that row stays attached to the session of the class-wide transaction.
 */
package com.valdador.plugin.plusksef.db.servicie;

import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.db.dao.ExportedDocumentTableDao;
import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExportedDocumentTableServiceImpl extends EditableServiceImpl<ExportedDocumentTableEntity, Long, ExportedDocumentTableDao> implements ExportedDocumentTableService {

    private static final Logger log = LoggerFactory.getLogger(ExportedDocumentTableServiceImpl.class);

    /**
     * Setter injection fills the inherited dao field that every method in this class uses, so it
     * must be set before any of them is called.
     */
    @Autowired
    public void setDao(ExportedDocumentTableDao dao) {
        this.dao = dao;
    }

    @Override
    public void addInfo(KsefImportConfig ksefImportConfig, long fileId, String referenceNumber, String elementReferenceNumber, String activityId, String sessionToken) {

        // NIP, config id and system type come from the import configuration, and the remaining
        // values come from the caller unchanged.
        dao.save(
                createEntity(fileId,
                ksefImportConfig.getNip(),
                ksefImportConfig.getConfigId(),
                ksefImportConfig.getKsefSystemType(),
                referenceNumber,
                elementReferenceNumber,
                activityId,
                sessionToken)
        );
    }

    private ExportedDocumentTableEntity createEntity(long fileId,
                                                     String nip,
                                                     String configId,
                                                     String ksefSystemType,
                                                     String referenceNumber,
                                                     String elementReferenceNumber,
                                                     String activityId,
                                                     String sessionToken) {
        // Export time is taken when the row is built, and status always starts as the fixed
        // waiting text until updateRecord replaces it.
        return ExportedDocumentTableEntity.builder()
                .exportTime(Timestamp.from(Instant.now()))
                .fileId(fileId)
                .nip(nip)
                .configId(configId)
                .systemType(ksefSystemType)
                .referenceNumber(referenceNumber)
                .elementReferenceNumber(elementReferenceNumber)
                .status("Exported. Waiting for KSeF status.")
                .activityId(activityId)
                .sessionToken(sessionToken)
                .build();
    }

    @Override
    public ExportedDocumentTableEntity getRowByElementReferenceNumber(String elementReferenceNumber) {

        HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("elementReferenceNumber", elementReferenceNumber));

        // If several rows share the number, only the first one the DAO returns is used, and the
        // criteria set no ordering.
        return getFirstRowByCriteria(exportedDocument,"Incorrect elementReferenceNumber. Record not found in DB: " + elementReferenceNumber );

    }
    @Override
    public ExportedDocumentTableEntity getRowByKsefReferenceNumber(String ksefReferenceNumber) {

        HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber));

        // This value is only filled in by updateRecord, so a row that has never had a non-blank
        // KSeF reference number cannot be found here.
        return getFirstRowByCriteria(exportedDocument,"Incorrect ksefReferenceNumber. Record not found in DB: " + ksefReferenceNumber);

    }

    @Override
    public void updateRecord(String elementReferenceNumber, String status, String ksefReferenceNumber) {

        HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("elementReferenceNumber", elementReferenceNumber));

        ExportedDocumentTableEntity firstRowByCriteria = getFirstRowByCriteria(exportedDocument, "Incorrect elementReferenceNumber. Not found in DB: " + elementReferenceNumber);

        firstRowByCriteria.setStatus(status);

        // A null, empty or whitespace-only number leaves the stored KSeF reference number as it
        // is, so a status-only update passing "" keeps an earlier value.
        if (!StringUtils.isBlank(ksefReferenceNumber)) {
            firstRowByCriteria.setKsefReferenceNumber(ksefReferenceNumber);
        }

    }

    @Override
    public Optional<ExportedDocumentTableEntity> getEntity(Long fileId) {
        HibernateCriteria<ExportedDocumentTableEntity> exportedDocument = HibernateCriteria.forClass(ExportedDocumentTableEntity.class)
                .add(Restrictions.eq("fileId", fileId));

        // When no row has this file id, the result is an empty Optional rather than an exception.
        return dao.findByCriteria(exportedDocument).stream().findFirst();
    }

    private ExportedDocumentTableEntity getFirstRowByCriteria(HibernateCriteria<ExportedDocumentTableEntity> detachedCriteria, String exceptionMessage) {

        // The caller builds the exception message before the query runs, so it is created even
        // when a row is found.
        List<ExportedDocumentTableEntity> byCriteria = dao.findByCriteria(detachedCriteria);

        return byCriteria.stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(exceptionMessage));
    }


}
