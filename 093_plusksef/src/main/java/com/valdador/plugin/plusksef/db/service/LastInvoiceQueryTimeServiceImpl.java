/*
 * Stores and reads, per NIP, system type and subject type, when invoices were last queried and the
 * latest invoice date seen. addInfo turns each call into a new entity row saved through the DAO,
 * and getLastInvoiceDate reads those rows back. Rows with no subject type are treated as an older
 * form of the same data, so a lookup for a specific subject type also considers them. Every read
 * reduces a row to one date: the stored last invoice date, or else the query time.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.db.dao.LastInvoiceQueryTimeTableDao;
import com.valdador.plugin.plusksef.db.entity.LastInvoiceQueryTimeTableEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LastInvoiceQueryTimeServiceImpl
        extends EditableServiceImpl<LastInvoiceQueryTimeTableEntity, Long, LastInvoiceQueryTimeTableDao>
        implements LastInvoiceQueryTimeService {

    private static final Logger log = LoggerFactory.getLogger(LastInvoiceQueryTimeServiceImpl.class);

    /**
     * Setter injection fills the DAO field inherited from EditableServiceImpl; every other method
     * here reads that field, so it must be set before any call.
     */
    @Autowired
    public void setDao(LastInvoiceQueryTimeTableDao dao) {
        this.dao = dao;
    }

    @Override
    public void addInfo(String nip, String systemType, String subjectType, Timestamp executionTimestamp,
            Timestamp lastInvoiceTimestamp) {
        // Each call saves a freshly built entity with no id, so repeated calls for the same key
        // add rows rather than replace one.
        dao.save(createEntity(nip, systemType, subjectType, executionTimestamp, lastInvoiceTimestamp));
    }

    private LastInvoiceQueryTimeTableEntity createEntity(String nip, String systemType, String subjectType,
            Timestamp executionTimestamp, Timestamp lastInvoiceTimestamp) {

        // The two timestamp parameters go to differently named columns: executionTimestamp becomes
        // queryTime and lastInvoiceTimestamp becomes lastInvoiceDate.
        return LastInvoiceQueryTimeTableEntity.builder()
                .nip(nip)
                .systemType(systemType)
                .subjectType(subjectType)
                .queryTime(executionTimestamp)
                .lastInvoiceDate(lastInvoiceTimestamp)
                .build();
    }

    @Override
    public Date getLastInvoiceDate(String nip, String systemType, String subjectType) {
        // Wiersze bez SubjectType to starsze zapisy. Przy podanym SubjectType pobieramy najświeższy
        // wiersz dla tego SubjectType oraz najświeższy z SubjectType IS NULL i zwracamy późniejszy z nich.
        if (subjectType == null) {
            // With no subject type given, only rows whose subjectType column is NULL are searched,
            // newest queryTime first.
            HibernateCriteria<LastInvoiceQueryTimeTableEntity> noSubjectCriteria = HibernateCriteria
                    .forClass(LastInvoiceQueryTimeTableEntity.class)
                    .add(Restrictions.eq("nip", nip))
                    .add(Restrictions.eq("systemType", systemType))
                    .add(Restrictions.isNull("subjectType"))
                    .addOrder(Order.desc("queryTime"));
            return toDate(dao.findOne(noSubjectCriteria));
        }

        // Looks for rows recorded under exactly this subject type, newest queryTime first.
        HibernateCriteria<LastInvoiceQueryTimeTableEntity> bySubjectCriteria = HibernateCriteria
                .forClass(LastInvoiceQueryTimeTableEntity.class)
                .add(Restrictions.eq("nip", nip))
                .add(Restrictions.eq("systemType", systemType))
                .add(Restrictions.eq("subjectType", subjectType))
                .addOrder(Order.desc("queryTime"));
        LastInvoiceQueryTimeTableEntity bySubject = dao.findOne(bySubjectCriteria);

        // The same NIP and system type are searched again for rows without a subject type, so data
        // saved before subject types existed still counts.
        HibernateCriteria<LastInvoiceQueryTimeTableEntity> noSubjectCriteria = HibernateCriteria
                .forClass(LastInvoiceQueryTimeTableEntity.class)
                .add(Restrictions.eq("nip", nip))
                .add(Restrictions.eq("systemType", systemType))
                .add(Restrictions.isNull("subjectType"))
                .addOrder(Order.desc("queryTime"));
        LastInvoiceQueryTimeTableEntity noSubject = dao.findOne(noSubjectCriteria);

        // If only one lookup finds a row, that row is used; if neither does, the result is null.
        return toDate(later(bySubject, noSubject));
    }

    /**
     * Picks the entity with the later effective timestamp, which is lastInvoiceDate or, failing
     * that, queryTime. First wins only if it is strictly later: effective times of 2000 ms against
     * 1000 ms return first, while equal times or a missing timestamp return second (the no-subject
     * row in the caller).
     */
    private LastInvoiceQueryTimeTableEntity later(LastInvoiceQueryTimeTableEntity first, LastInvoiceQueryTimeTableEntity second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        Timestamp firstTs = first.getLastInvoiceDate() != null ? first.getLastInvoiceDate() : first.getQueryTime();
        Timestamp secondTs = second.getLastInvoiceDate() != null ? second.getLastInvoiceDate() : second.getQueryTime();
        if (firstTs != null && secondTs != null && firstTs.after(secondTs)) {
            return first;
        }
        return second;
    }

    /**
     * A null entity gives null. Otherwise a new java.util.Date is built from the epoch
     * milliseconds of lastInvoiceDate, or of queryTime when lastInvoiceDate is null.
     */
    private Date toDate(LastInvoiceQueryTimeTableEntity entity) {
        if (entity == null) {
            return null;
        }
        Timestamp dateToReturn = entity.getLastInvoiceDate() != null ? entity.getLastInvoiceDate() : entity.getQueryTime();
        return new Date(dateToReturn.getTime());
    }
}
