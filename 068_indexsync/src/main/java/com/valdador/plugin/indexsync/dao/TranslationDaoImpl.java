/*
 * Hibernate implementation of TranslationDao that finds a translation by source name and exposes
 * the session flush.
 */
package com.valdador.plugin.indexsync.dao;

import com.valdador.plugin.indexsync.model.DocumentClassTranslation;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class TranslationDaoImpl extends HibernateEditableDao<DocumentClassTranslation, Long>
		implements TranslationDao {

	@Override
	public DocumentClassTranslation getBySource(String source) {
		DetachedCriteria criteria = DetachedCriteria.forClass(DocumentClassTranslation.class);
		// The match ignores case, so "a1" finds a row stored as "A1".
		criteria.add(Restrictions.eq("source", source).ignoreCase());
		return findOne(criteria);
	}

	@Override
	public void flush() {
		// TranslationServiceImpl.edit calls this between a delete and a save.
		getSession().flush();
	}

}
