/*
 * Records imported documents and answers whether a ksef reference number was already imported for
 * a subject type. Both addInfo variants go through createEntity, which stamps the insert time; the
 * shorter variant leaves the invoicing hash, date and mode null. isDocumentImported is strict for
 * SUBJECT1, but for other subject types it also accepts rows stored without a subject type.
 * findMissingKsefReferenceNumbersAmong applies that same check to each number in turn.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.db.dao.ImportedDocumentTableDao;
import com.valdador.plugin.plusksef.db.entity.ImportedDocumentTableEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.akmf.ksef.sdk.client.model.invoice.InvoiceQuerySubjectType;

@Service
@Transactional
public class ImportedDocumentTableServiceImpl extends EditableServiceImpl<ImportedDocumentTableEntity, Long, ImportedDocumentTableDao> implements ImportedDocumentTableService {

    private static final Logger log = LoggerFactory.getLogger(ImportedDocumentTableServiceImpl.class);

    /**
     * Spring calls this setter to fill the inherited dao field used by every save and query below.
     */
    @Autowired
    public void setDao(ImportedDocumentTableDao dao) {
        this.dao = dao;
    }

    @Override
    public void addInfo(final String nip, final String configId, final String ksefSystemType,
                        final String ksefReferenceNumber, final Long fileId, final String subjectType) {
        // Invoicing hash, date and mode are saved as null, and nothing is returned to the caller.
        dao.save(createEntity(nip, configId, ksefSystemType, ksefReferenceNumber, fileId, null, null, null, subjectType));
    }

    @Override
    public Long addInfo(final String nip, final String configId, final String ksefSystemType,
                        final String ksefReferenceNumber, final Long fileId, final String invoicingHash,
                        final Timestamp invoicingDate, final String invoicingMode, final String subjectType) {
        // Returns whatever dao.save gives back for the new row, typed as Long.
        return dao.save(createEntity(nip, configId, ksefSystemType, ksefReferenceNumber, fileId, invoicingHash, invoicingDate, invoicingMode, subjectType));
    }

    private ImportedDocumentTableEntity createEntity(final String nip, final String configId, final String ksefSystemType,
                                                    final String ksefReferenceNumber, final Long fileId, final String invoicingHash,
                                                    final Timestamp invoicingDate, final String invoicingMode, final String subjectType) {
        // The insert time comes from the clock when the entity is built, not from the caller.
        return ImportedDocumentTableEntity.builder()
                .nip(nip)
                .ksefReferenceNumber(ksefReferenceNumber)
                .configId(configId)
                .systemType(ksefSystemType)
                .insertTime(Timestamp.from(Instant.now()))
                .fileId(fileId)
                .invoicingHash(invoicingHash)
                .invoicingDate(invoicingDate)
                .invoicingMode(invoicingMode)
                .subjectType(subjectType)
                .build();
    }

    @Override
    public Optional<ImportedDocumentTableEntity> getEntity(final Long fileId) {
        final HibernateCriteria<ImportedDocumentTableEntity> importedDocument = HibernateCriteria.forClass(ImportedDocumentTableEntity.class)
                .add(Restrictions.eq("fileId", fileId));
        // Returns the first row for the file id, or empty when none exists.
        return dao.findByCriteria(importedDocument).stream().findFirst();
    }

    @Override
    public boolean isDocumentImported(String ksefReferenceNumber, String subjectType) {
        // SUBJECT1 needs an exact subject type match, so rows without a subject type never count
        // for it.
        if (InvoiceQuerySubjectType.SUBJECT1.name().equals(subjectType)) {
            HibernateCriteria<ImportedDocumentTableEntity> criteria = HibernateCriteria.forClass(ImportedDocumentTableEntity.class)
                    .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber))
                    .add(Restrictions.eq("subjectType", subjectType));

            List<ImportedDocumentTableEntity> results = dao.findByCriteria(criteria);
            return !results.isEmpty();
        }

        // Records saved before the subject type was stored have no subject type
        HibernateCriteria<ImportedDocumentTableEntity> legacyCriteria = HibernateCriteria.forClass(ImportedDocumentTableEntity.class)
                .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber))
                .add(Restrictions.isNull("subjectType"));

        List<ImportedDocumentTableEntity> legacyResults = dao.findByCriteria(legacyCriteria);

        // For any other subject type, a row with this number and no subject type counts as
        // imported. Example: a row (X, no subject type) makes the check true for SUBJECT2 but
        // false for SUBJECT1.
        if (!legacyResults.isEmpty()) {
            return true;
        }

        // Reached only when no row without a subject type exists; the subject type must then match
        // exactly, as for SUBJECT1.
        HibernateCriteria<ImportedDocumentTableEntity> subjectCriteria = HibernateCriteria.forClass(ImportedDocumentTableEntity.class)
                .add(Restrictions.eq("ksefReferenceNumber", ksefReferenceNumber))
                .add(Restrictions.eq("subjectType", subjectType));

        List<ImportedDocumentTableEntity> results = dao.findByCriteria(subjectCriteria);
        return !results.isEmpty();
    }

    @Override
    public Set<String> findMissingKsefReferenceNumbersAmong(final Set<String> ksefReferenceNumbers, final String subjectType) {
        // Runs one or two queries per number through isDocumentImported and collects the misses
        // into a new HashSet, so an empty input gives an empty set.
        return ksefReferenceNumbers.stream()
                .filter(ksefReferenceNumber -> !isDocumentImported(ksefReferenceNumber, subjectType))
                .collect(Collectors.toCollection(HashSet::new));
    }
}
