/*
 * Generic data-access contract for entities of type T keyed by PK: get, save, update, delete and
 * merge them, and query them through Hibernate detached criteria, optionally paged.
 */
package com.valdador.plugin.um.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface BaseDao<T, PK extends Serializable> {

	public T get(PK id);
	
	public PK save(T obj);
	
	public void update(T obj);
	
	public void delete(T obj);

	public List<T> find(DetachedCriteria dc);

	public T merge(T obj);

	public Object get(Class cl, Long id);

	public List<T> find(DetachedCriteria dc, int start, int limit);

}
