package com.valdador.plugin.zst.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Generic persistence operations for entity T whose identifier type is PK.
 */
public interface BaseDao<T, PK extends Serializable> {

	public T get(PK id);

	public PK save(T obj);

	public void update(T obj);

	public void delete(T obj);

	public List<T> find(DetachedCriteria dc);

	public List<T> find(DetachedCriteria dc, int start, int limit);

	public T merge(T obj);

	public void evic(T obj);

	public void flush();

	/**
	 * Rows of a native SQL query.
	 */
	public <E> List<E> list(String sql);

	/**
	 * Runs a native SQL statement; returns the number of rows changed.
	 */
	public int execute(String sql);
}
