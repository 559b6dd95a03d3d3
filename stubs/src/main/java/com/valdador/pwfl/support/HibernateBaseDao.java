// Stands in for the workflow server's HibernateBaseDao: reads one entity type through a Hibernate SessionFactory.
package com.valdador.pwfl.support;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Sessions;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

/**
 * Uses the SessionFactory of the context it lives in, or the host's for the entity type. Inside a Spring transaction
 * the transaction's session is used; outside one, reads get a session of their own that stays open
 * for lazy loading, and writes run in a short transaction of their own.
 */
public class HibernateBaseDao<T, ID extends Serializable> implements BaseDao<T, ID> {

	private final Class<T> type;
	private SessionFactory sessionFactory;

	@SuppressWarnings("unchecked")
	public HibernateBaseDao() {
		Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(getClass(), HibernateBaseDao.class);
		this.type = arguments == null ? null : (Class<T>) arguments[0];
	}

	protected HibernateBaseDao(Class<T> type, SessionFactory sessionFactory) {
		this.type = type;
		this.sessionFactory = sessionFactory;
	}

	@Autowired(required = false)
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory != null ? sessionFactory : HostDatabase.sessionFactory(type);
	}

	protected Class<T> getType() {
		return type;
	}

	public Session getSession() {
		Session bound = Sessions.bound(getSessionFactory());
		return bound != null ? bound : getSessionFactory().openSession();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get(ID id) {
		return id == null ? null : (T) getSession().get(type, id);
	}

	@Override
	public T get(ID id, String... fetch) {
		return get(id);
	}

	@Override
	public List<T> getAll(String... fetch) {
		return findByCriteria(DetachedCriteria.forClass(type));
	}

	@Override
	public T getByField(String property, Object value) {
		return findOneByProperty(property, value);
	}

	@Override
	public T findOneByProperty(String property, Object value, String... fetch) {
		List<T> found = findByProperty(property, value);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public List<T> findByProperty(String property, Object value, String... fetch) {
		return findByCriteria(DetachedCriteria.forClass(type).add(Restrictions.eq(property, value)));
	}

	@Override
	public List<T> findByCriteria(DetachedCriteria criteria) {
		return findByCriteria(criteria, null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByCriteria(DetachedCriteria criteria, Integer start, Integer limit) {
		Criteria executable = criteria.getExecutableCriteria(getSession());
		if (start != null && start > 0) {
			executable.setFirstResult(start);
		}
		if (limit != null && limit > 0) {
			executable.setMaxResults(limit);
		}
		return executable.list();
	}

	@Override
	public List<T> findByCriteria(HibernateCriteria<T> criteria) {
		return findByCriteria(criteria.getDetachedCriteria());
	}

	@Override
	public List<T> findByCriteria(HibernateCriteria<T> criteria, Integer start, Integer limit) {
		return findByCriteria(criteria.getDetachedCriteria(), start, limit);
	}

	/** The first entity the criteria selects, or null. */
	@Override
	public T findOne(DetachedCriteria criteria) {
		List<T> found = findByCriteria(criteria, null, 1);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public T findOne(HibernateCriteria<T> criteria) {
		return findOne(criteria.getDetachedCriteria());
	}

	/** Counts the rows the criteria selects; the criteria is left as it was given. */
	@Override
	public long countByCriteria(DetachedCriteria criteria) {
		return Sessions.count(criteria.getExecutableCriteria(getSession()));
	}

	@Override
	public long countByCriteria(HibernateCriteria<T> criteria) {
		return countByCriteria(criteria.getDetachedCriteria());
	}
}
