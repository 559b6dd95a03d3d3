// Stands in for the workflow server's base of editing services: delegates to the service's DAO.
package com.valdador.pwfl.util;

import com.valdador.pwfl.support.EditableDao;
import com.valdador.pwfl.support.EditableService;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public abstract class EditableServiceImpl<T, ID extends Serializable, DAO extends EditableDao<T, ID>>
		implements EditableService<T, ID> {

	protected DAO dao;

	@Override
	public T get(ID id) {
		return dao.get(id);
	}

	@Override
	public List<T> getAll(String... fetch) {
		return dao.getAll(fetch);
	}

	@Override
	public List<T> findByCriteria(DetachedCriteria criteria) {
		return dao.findByCriteria(criteria);
	}

	@Override
	public T findOne(DetachedCriteria criteria) {
		return dao.findOne(criteria);
	}

	@Override
	public ID save(T entity) {
		return dao.save(entity);
	}

	@Override
	public void update(T entity) {
		dao.update(entity);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}
}
