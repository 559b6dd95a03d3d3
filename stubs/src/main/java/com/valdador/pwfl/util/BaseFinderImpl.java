// Stands in for the workflow server's base of finders: delegates to the finder's DAO.
package com.valdador.pwfl.util;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.support.BaseDao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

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

	/** The page of the rows the criteria selects, in the pagination's order, with the count of all of them. */
	public CountedResult<T> getCountedResult(DetachedCriteria criteria, Pagination pagination) {
		long total = dao.countByCriteria(criteria);
		Sorter sorter = pagination.getSorter();
		if (sorter != null && sorter.getProperty() != null) {
			criteria.addOrder(sorter.getDirection() == SortDirection.DESC ? Order.desc(sorter.getProperty()) : Order.asc(sorter.getProperty()));
		}
		return new CountedResult<>(total, dao.findByCriteria(criteria, pagination.getStart(), pagination.getLimit()));
	}
}
