/*
 * Generic Hibernate DAO base: subclasses fix T and PK, and every call works on the session bound
 * to the current context, so callers must already run inside an open transaction. Subclasses must
 * extend it directly with concrete type arguments, or the entity type lookup fails.
 */
package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.BaseDao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Persistence operations of entity T in the plugin's Hibernate session of the running transaction.
 */
public abstract class BaseDaoImpl<T, PK extends Serializable> implements BaseDao<T, PK> {

	@Autowired
	private SessionFactory sessionFactory;

	// entity class taken from the direct subclass's generic declaration
	@SuppressWarnings("unchecked")
	private Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	/**
	 * getCurrentSession throws when no session is bound, rather than opening one.
	 */
	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Returns null when no row has this id.
	 */
	public T get(PK id) {
		return getSession().get(type, id);
	}

	@SuppressWarnings("unchecked")
	public PK save(T obj) {
		return (PK) getSession().save(obj);
	}

	public void update(T obj) {
		getSession().update(obj);
	}

	public void delete(T obj) {
		getSession().delete(obj);
	}

	@SuppressWarnings("unchecked")
	public List<T> find(DetachedCriteria dc) {
		return dc.getExecutableCriteria(getSession()).list();
	}

	@SuppressWarnings("unchecked")
	public List<T> find(DetachedCriteria dc, int start, int limit) {
		// start is a zero-based offset: start 20 with limit 10 gives rows 21 to 30.
		return dc.getExecutableCriteria(getSession()).setFirstResult(start).setMaxResults(limit).list();
	}

	@SuppressWarnings("unchecked")
	public T merge(T obj) {
		// Returns the managed copy; obj itself stays detached.
		return (T) getSession().merge(obj);
	}

	public void evic(T obj) {
		getSession().evict(obj);
	}

	public void flush() {
		getSession().flush();
	}

	@SuppressWarnings("unchecked")
	public <E> List<E> list(String sql) {
		return getSession().createSQLQuery(sql).list();
	}

	public int execute(String sql) {
		// Returns the number of rows changed.
		return getSession().createSQLQuery(sql).executeUpdate();
	}
}
