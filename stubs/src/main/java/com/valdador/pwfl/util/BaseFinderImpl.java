// Stands in for the workflow server's base of finders: delegates to the finder's DAO.
package com.valdador.pwfl.util;

import com.valdador.pwfl.support.BaseDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public abstract class BaseFinderImpl<T, ID extends Serializable, DAO extends BaseDao<T, ID>> {

	protected DAO dao;

	public T get(ID id) {
		return dao.get(id);
	}

	public List<T> getAll(String... fetch) {
		return dao.getAll(fetch);
	}

	public List<T> findByCriteria(DetachedCriteria criteria) {
		return dao.findByCriteria(criteria);
	}

	public T findOne(DetachedCriteria criteria) {
		return dao.findOne(criteria);
	}
}
