/*
 * Non-generic persistence contract that works on plain Object and Class arguments, so callers cast
 * results themselves. Besides save, update, delete, get and criteria queries, it offers filtered
 * paged listing per class, query results as lists of maps, and the Hibernate Session itself.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

public interface Service {

    public List getAll(Class clazz);

    public Object save(Object obj);

    public void update(Object obj);

    public void delete(Object obj);

    public List find(DetachedCriteria dc);

    public List find(DetachedCriteria dc, int firstResult, int resultLimit);

    public void delete(Class clazz, List<Long> ids);

    public Object get(Class clazz, Long id, String... extraFields);

    public DBResult getAll(List<Filter> filters, Sorter sorter, int start, int limit, Class<?> clazz);

    public List<Map<String, Object>> listQuery(String query);

    public Session getSession();

}
