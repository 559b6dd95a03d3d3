/*
 * Keeps continuation points as a history that is only appended to: each save inserts a new row,
 * and a read looks up the rows for the nip, system type and subject type, newest id first.
 */
package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.db.dao.InvoiceBatchQueryDao;
import com.valdador.plugin.plusksef.db.entity.InvoiceBatchQueryEntity;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.sql.Timestamp;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvoiceBatchQueryServiceImpl extends EditableServiceImpl<InvoiceBatchQueryEntity, Long, InvoiceBatchQueryDao> implements InvoiceBatchQueryService {

    @Autowired
    public void setDao(InvoiceBatchQueryDao dao) {
        this.dao = dao;
    }

    @Override
    public void saveContinuationPoint(String nip, String systemType, String subjectType, Timestamp continuationPoint) {
        // Each save inserts a new row, so an earlier point for the same key stays in the table and
        // is outranked only by having a lower id.
        dao.save(InvoiceBatchQueryEntity.builder()
                .nip(nip)
                .systemType(systemType)
                .subjectType(subjectType)
                .continuationPoint(continuationPoint)
                .build());
    }

    @Override
    public Date getContinuationPoint(String nip, String systemType, String subjectType) {
        // The criteria sort by descending id so that the newest saved point comes first.
        InvoiceBatchQueryEntity entity = dao.findOne(
                HibernateCriteria.forClass(InvoiceBatchQueryEntity.class)
                        .add(Restrictions.eq("nip", nip))
                        .add(Restrictions.eq("systemType", systemType))
                        .add(Restrictions.eq("subjectType", subjectType))
                        .addOrder(Order.desc("id"))
        );
        // Null when no row matches or its point is null; otherwise the Timestamp's millisecond
        // value is copied into a plain Date, dropping any sub-millisecond part.
        return (entity == null || entity.getContinuationPoint() == null) ? null : new Date(entity.getContinuationPoint().getTime());
    }
}
