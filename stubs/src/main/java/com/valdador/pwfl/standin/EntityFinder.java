// Stands in for the workflow server's finder base: reads one host entity type from the host database.
package com.valdador.pwfl.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.query.Query;

/**
 * Associations of the host entities are always loaded, so the fetch paths the callers name are
 * already satisfied.
 */
public abstract class EntityFinder<T> {

	private final Class<T> type;

	protected EntityFinder(Class<T> type) {
		this.type = type;
	}

	public T get(Long id, String... fetch) {
		return id == null ? null : HostDatabase.inSession(session -> session.get(type, id));
	}

	public List<T> getAll(String... fetch) {
		return query("from " + type.getSimpleName() + " e order by e.id", Map.of());
	}

	public List<T> getAll(int start, int limit) {
		return HostDatabase.inSession(session -> page(session.createQuery("from " + type.getSimpleName() + " e order by e.id", type), start, limit).list());
	}

	public List<T> findByProperty(String property, Object value, String... fetch) {
		return findByCriteria(DetachedCriteria.forClass(type).add(org.hibernate.criterion.Restrictions.eq(property, value)));
	}

	public T findOneByProperty(String property, Object value, String... fetch) {
		List<T> found = findByProperty(property, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public List<T> findByCriteria(DetachedCriteria criteria) {
		return findByCriteria(criteria, null, null);
	}

	@SuppressWarnings("unchecked")
	public List<T> findByCriteria(DetachedCriteria criteria, Integer start, Integer limit) {
		return HostDatabase.inSession(session -> {
			Criteria executable = criteria.getExecutableCriteria(session);
			if (start != null && start > 0) {
				executable.setFirstResult(start);
			}
			if (limit != null && limit > 0) {
				executable.setMaxResults(limit);
			}
			return (List<T>) executable.list();
		});
	}

	/** Counts the rows the criteria selects; the criteria is left as it was given. */
	public Long count(DetachedCriteria criteria) {
		return HostDatabase.inSession(session -> {
			return Sessions.count(criteria.getExecutableCriteria(session));
		});
	}

	/** Runs an HQL query over the entity with named parameters (collections are bound as lists). */
	protected List<T> query(String hql, Map<String, ?> parameters) {
		return HostDatabase.inSession(session -> {
			Query<T> query = session.createQuery(hql, type);
			parameters.forEach((name, value) -> {
				if (value instanceof java.util.Collection) {
					query.setParameterList(name, (java.util.Collection<?>) value);
				} else {
					query.setParameter(name, value);
				}
			});
			return query.list();
		});
	}

	/** One named query parameter; its value may be null (then nothing equals it). */
	protected static Map<String, Object> parameter(String name, Object value) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(name, value);
		return parameters;
	}

	protected T single(List<T> found) {
		return found.isEmpty() ? null : found.get(0);
	}

	private static <Q extends Query<?>> Q page(Q query, int start, int limit) {
		if (start > 0) {
			query.setFirstResult(start);
		}
		if (limit > 0) {
			query.setMaxResults(limit);
		}
		return query;
	}
}
