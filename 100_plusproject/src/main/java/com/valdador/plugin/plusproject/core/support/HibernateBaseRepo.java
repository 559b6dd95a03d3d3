/*
 * Hibernate implementation of BaseRepo for entity T, running every query on the SessionFactory's
 * current session. The entity class is taken from the concrete subclass's generic superclass.
 * Lookups build a DetachedCriteria for that class, add restrictions or fetch joins, and execute
 * through findByCriteria. getCountedResult first counts rows with a projection, then reuses the
 * same criteria for the sorted page.
 */
package com.valdador.plugin.plusproject.core.support;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.criteria.CriteriaFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("unchecked")
public abstract class HibernateBaseRepo<T> implements BaseRepo<T> {

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session getSession() {
		// getCurrentSession needs a session bound to the current context, such as an active
		// transaction; otherwise Hibernate throws.
		return getSessionFactory().getCurrentSession();
	}
	
	/**
	 * Runs during construction. For a class extending HibernateBaseRepo<Project> this yields
	 * Project.class. If the subclass does not directly name a type argument, the cast to
	 * ParameterizedType fails.
	 */
	protected Class<?> type = (Class<?>) ((ParameterizedType) getClass()
			.getGenericSuperclass()).getActualTypeArguments()[0];
	private SessionFactory sessionFactory;
		
	@Override
	public List<T> findByCriteria(DetachedCriteria dc) {
		return dc.getExecutableCriteria(getSession()).list();
	}

	@Override
	public List<T> findByCriteria(DetachedCriteria dc, Integer start,
			Integer limit) {
		Criteria crit = dc.getExecutableCriteria(getSession());
		// A null limit or start leaves Hibernate's defaults: no row cap and starting at the first
		// row.
		if (limit != null) {
			crit.setMaxResults(limit);
		}
			
		if (start != null) {
			crit.setFirstResult(start);
		}
		return crit.list();
	}
	
	@Override
	public T get(Long id) {
		return (T) getSession().get(type, id);
	}
	
	@Override
	public T load(Long id) {
		return (T) getSession().load(type, id);
	}

	@Override
	public T get(Long id, String... joins) {
		// With no joins this uses a plain session get; otherwise each name becomes an eager JOIN
		// fetch on a criteria restricted to the id.
		if (joins.length == 0){
			return get(id);
		} else {
			DetachedCriteria dc = DetachedCriteria.forClass(type);
			dc.add(Restrictions.idEq(id));
			for (String join : joins){
				dc.setFetchMode(join, FetchMode.JOIN);
			}
			List<T> list = findByCriteria(dc);
			if (list != null && !list.isEmpty()){
				// Fetch joins over collections can repeat the root row, so only the first row is
				// taken; null is returned when nothing matches.
				return list.get(0);
			}
		}	
		return null;
	}
	
	@Override
	public T getByField(String field, Object value, String... joins) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(field, value));
		for (String join : joins){
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		List<T> list = findByCriteria(dc);
		// Returns null when nothing matches and only the first row when several do.
		if (list.isEmpty())
			return null;
		else
			return list.get(0);
	}

	@Override
	public CountedResult<T> findByCriteriaFilters(List<CriteriaFilter> filters,
			List<Sorter> sorters, Integer start, Integer limit) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		for (CriteriaFilter filter : filters) {
			filter.build(dc);
		}
		List<T> projects = findByCriteria(dc, start, limit);
		// The total is the size of the returned page, e.g. limit 10 over 35 matches gives total
		// 10.
		return new CountedResult<T>(projects.size(), projects);
	}

	public void deleteAll() {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		// Each entity is loaded and deleted through the session one by one, rather than with a
		// single bulk statement.
		for (T t : findByCriteria(dc)) {
			getSession().delete(t);
		}
	}
	
	@Override
	public List<T> getAll(String... joins) {

		DetachedCriteria dc = DetachedCriteria.forClass(type);
		for (String join : joins) {
			// Each name serves as both the association path and its alias; createAlias defaults to
			// an inner join.
			dc.createAlias(join, join);
		}
		return findByCriteria(dc);
	}
	
	@Override
	public CountedResult<T> getCountedResult(DetachedCriteria dc, Sorter sort,
			Integer start, Integer limit) {
		// Counting must come first because countByCriteria puts a row-count projection on dc.
		// Clearing it and setting DISTINCT_ROOT_ENTITY turns the same criteria back into an entity
		// query before sorting and paging are added.
		long total = countByCriteria(dc);
		dc.setProjection(null);
		dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

		if (sort != null){
			if (sort.getDirection() == SortDirection.ASC) {
				dc.addOrder(Order.asc(sort.getProperty()));
			} else {
				dc.addOrder(Order.desc(sort.getProperty()));
			}	
		}

		List<T> list = findByCriteria(dc, start, limit);
		CountedResult<T> result = new CountedResult<T>();
		result.setData(list);
		result.setTotal(total);
		return result;
	}
	
	public long countByCriteria(DetachedCriteria dc) {
		// The projection stays on dc after this call, so a caller that reuses dc must clear it, as
		// getCountedResult does.
		dc.setProjection(Projections.rowCount());
		long count = (Long) dc.getExecutableCriteria(getSession())
				.uniqueResult();
		return count;
	}

}
