/*
 * Hibernate-backed implementation of LastInvoiceQueryTimeTableDao for
 * LastInvoiceQueryTimeTableEntity; it inherits all behaviour from HibernateEditableDao and is
 * registered as a Spring repository bean.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.LastInvoiceQueryTimeTableEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class LastInvoiceQueryTimeDaoImpl extends HibernateEditableDao<LastInvoiceQueryTimeTableEntity, Long> implements LastInvoiceQueryTimeTableDao {
}
