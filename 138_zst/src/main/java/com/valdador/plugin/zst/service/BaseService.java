/*
 * Declares a generic service contract for entities of type T keyed by a Serializable PK, with a
 * Dao type parameter bounded to BaseDao over the same T and PK. It covers lookup by id or by
 * field, filtered and paged listing, Hibernate DetachedCriteria queries, and save, update, merge
 * and delete.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface BaseService<T, PK extends Serializable, Dao extends BaseDao<T, PK>> {

    public T get(PK id, String... extraField);

    public DBResult<T> getAll(List<Filter> filters, Sorter sorter, int start, int limit);


    public PK save(T object);

    public void update(T object);

    public void delete(T object);

    public List<T> find(DetachedCriteria criteria);

    public List<T> find(DetachedCriteria criteria, int start, int limit);

    public T getByField(String field, Object value, String... fields);

    /**
     * Delete is overloaded three ways: by entity, by a single id and by a list of ids.
     */
    void delete(List<PK> ids);

    public void delete(PK id);

    public T merge(T entity);

    public void evic(T obj);

    public Object get(Class clazz, Long id, String... extraFields);

    public boolean exist(String field, Object value);

    public Long getId(String field, Object value);

    public List<T> search(String query, String sort, String dir, Integer start, Integer limit);

    void flush();

}
