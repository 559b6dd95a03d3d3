/*
 * Hibernate-backed implementation for exported document entities; it inherits all behaviour from
 * HibernateEditableDao and is registered as a Spring repository bean.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ExportedDocumentTableDaoImpl extends HibernateEditableDao<ExportedDocumentTableEntity, Long> implements ExportedDocumentTableDao {
}
