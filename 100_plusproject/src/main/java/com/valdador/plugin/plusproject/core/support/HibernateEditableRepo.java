package com.valdador.plugin.plusproject.core.support;

import java.util.List;

/**
 * Adds the write operations of {@link EditableRepo} to the Hibernate queries of
 * {@link HibernateBaseRepo}. Subclasses extend it directly with a concrete entity type.
 */
@SuppressWarnings("unchecked")
public abstract class HibernateEditableRepo<T> extends HibernateBaseRepo<T> implements EditableRepo<T> {

	@Override
	public void delete(T entity) {
		getSession().delete(entity);
	}

	@Override
	public Long save(T entity) {
		return (Long) getSession().save(entity);
	}

	@Override
	public void update(T entity) {
		getSession().update(entity);
	}

	@Override
	public T merge(T entity) {
		return (T) getSession().merge(entity);
	}

	@Override
	public void deleteAll(List<T> entities) {
		for (T entity : entities) {
			delete(entity);
		}
	}

	@Override
	public void persist(T entity) {
		getSession().persist(entity);
	}

}
