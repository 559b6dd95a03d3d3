// Stands in for the workflow server's BaseDao: reading one entity type.
package com.valdador.pwfl.support;

import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface BaseDao<T, ID extends Serializable> {

	T get(ID id);

	T get(ID id, String... fetch);

	List<T> getAll(String... fetch);

	T getByField(String property, Object value);

	T findOneByProperty(String property, Object value, String... fetch);

	List<T> findByProperty(String property, Object value, String... fetch);

	/** The entities whose property has the value, from the start-th (0 the first), at most limit of them. */
	default List<T> findByProperty(String property, Object value, int start, int limit) {
		List<T> found = findByProperty(property, value);
		int from = Math.min(Math.max(start, 0), found.size());
		return found.subList(from, (int) Math.min((long) from + Math.max(limit, 0), found.size()));
	}

	List<T> findByCriteria(DetachedCriteria criteria);

	List<T> findByCriteria(DetachedCriteria criteria, Integer start, Integer limit);

	List<T> findByCriteria(HibernateCriteria<T> criteria);

	List<T> findByCriteria(HibernateCriteria<T> criteria, Integer start, Integer limit);

	T findOne(DetachedCriteria criteria);

	T findOne(HibernateCriteria<T> criteria);

	long countByCriteria(DetachedCriteria criteria);

	long countByCriteria(HibernateCriteria<T> criteria);
}
