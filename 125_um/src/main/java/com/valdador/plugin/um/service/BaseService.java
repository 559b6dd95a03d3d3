/*
 * Generic service contract over a BaseDao: lookups by id or field with optional eager joins,
 * filtered and sorted paging, raw criteria queries, and save, update, merge and delete of entities
 * of type T.
 */
package com.valdador.plugin.um.service;

import com.valdador.plugin.um.dao.BaseDao;
import com.valdador.plugin.um.util.DBResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.Sorter;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface BaseService <T, PK extends Serializable, Dao extends BaseDao<T, PK>> {

	T get(PK id, String... joins);

	DBResult<T> getAll(List<Filter> filters, Sorter sort,
			int start, int limit);

	PK save(T obj);

	void update(T obj);

	void delete(T obj);

	List<T> find(DetachedCriteria dc);

	List<T> find(DetachedCriteria dc, int start, int limit);

	T getByField(String propertyName, Object value);

	void delete(List<PK> ids);

	T merge(T obj);

	Object get(Class cl, Long id, String... joins);

}
