// Stands in for the workflow server's HibernateEditableDao: reads and writes one entity type through a Hibernate SessionFactory.
package com.valdador.pwfl.support;

import com.valdador.pwfl.standin.Sessions;

import java.io.Serializable;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.SessionFactory;

/** Writes outside a Spring transaction run in a short transaction of their own and work on a copy of the entity. */
public class HibernateEditableDao<T, ID extends Serializable> extends HibernateBaseDao<T, ID> implements EditableDao<T, ID> {

	public HibernateEditableDao() {
		super();
	}

	protected HibernateEditableDao(Class<T> type, SessionFactory sessionFactory) {
		super(type, sessionFactory);
	}

	/**
	 * Stores the entity as a new row (it gets its id), or, for an entity whose id names a stored row,
	 * writes it over that row, as the server's save does.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ID save(T entity) {
		return Sessions.inSession(getSessionFactory(), session -> {
			Object id = session.getSessionFactory().getPersistenceUnitUtil().getIdentifier(entity);
			if (id != null && session.get(org.hibernate.Hibernate.getClass(entity), (Serializable) id) != null) {
				session.merge(entity);
				return (ID) id;
			}
			return (ID) session.save(entity);
		});
	}

	@Override
	public void update(T entity) {
		boolean inTransaction = Sessions.bound(getSessionFactory()) != null;
		Sessions.inSession(getSessionFactory(), session -> {
			if (inTransaction) {
				try {
					session.update(entity);
				} catch (NonUniqueObjectException e) {
					// the session already holds another copy of the row (e.g. read by get in the same
					// transaction): the entity's state goes into that copy
					session.merge(entity);
				}
			} else {
				session.merge(entity);
			}
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public T merge(T entity) {
		return Sessions.inSession(getSessionFactory(), session -> (T) session.merge(entity));
	}

	@Override
	public void delete(T entity) {
		boolean inTransaction = Sessions.bound(getSessionFactory()) != null;
		Sessions.inSession(getSessionFactory(), session -> {
			session.delete(inTransaction ? entity : session.merge(entity));
			return null;
		});
	}
}
