/*
 * Generic service that turns SimpleFilter and Sorter lists into Hibernate detached criteria and
 * runs these and all other operations through the dao a subclass supplies. getAll builds the
 * filtered criteria once for the page and adds ordering, then builds it again with a row-count
 * projection for the total. Because the entity class is read from the generic declaration, each
 * concrete service must extend this class directly with real type arguments; for UserServiceImpl
 * it resolves to UmUser.
 */
package com.valdador.plugin.um.service.internal;

import com.valdador.plugin.um.dao.BaseDao;
import com.valdador.plugin.um.service.BaseService;
import com.valdador.plugin.um.util.DBResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.SimpleFilter;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseServiceImpl<T, PK extends Serializable, Dao extends BaseDao<T, PK>>
		implements BaseService<T, PK,Dao> {

	/**
	 * Set by the concrete subclass, for users through an autowired setter; every persistence call
	 * here goes through it.
	 */
	protected Dao dao;

	// entity class taken from the direct subclass's generic declaration
	@SuppressWarnings("unchecked")
	private Class<T> type = (Class<T>) ((ParameterizedType) getClass()
			.getGenericSuperclass()).getActualTypeArguments()[0];
	private static final Logger log = Logger.getLogger(BaseServiceImpl.class
			.getName());

	/**
	 * Adds one restriction per filter, all combined by AND. Dotted paths get aliases, recorded in
	 * loaded so none is created twice: for a.b.c it aliases a as a and a.b as bXc and rewrites the
	 * key to bXc.c, while a two-part path a.b keeps its key, resolved through alias a.
	 */
	private DetachedCriteria getDc(List<Filter> filters, Sorter sort, int start,
			int limit, Set<String> loaded) {
		if (loaded == null)
			loaded = new HashSet<String>();
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		if (filters != null)
			for (Filter fil : filters) {
				// Every filter must be a SimpleFilter or this cast throws ClassCastException.
				SimpleFilter filter = (SimpleFilter) fil;
				String key = filter.getProperty();
				if (key.contains(".")) {
					String[] split = key.split("\\.");
					String first = key.split("\\.")[0];
					if (!loaded.contains(first)) {
						dc = dc.createAlias(first, first);
						loaded.add(first);
					}
					if(split.length == 3) {
						String prop = split[1] + "X" + split[2];
						if(!loaded.contains(prop)) {
							dc = dc.createAlias(first + "." + split[1], prop);
							loaded.add(prop);
						}
						key = prop+"."+split[2];
					}
				}
				if (filter.getOperator() == FilterOperator.NOTEQ) {
					dc.add(Restrictions.ne(key, filter.getValue()));
				} else {
					// Strings match case-insensitively as a prefix: the value jo matches John and
					// jones.
					if (filter.getType().equals(String.class))
						dc.add(Restrictions.ilike(key, filter
								.getValue() + "%"));
					else {
						// Matches any value from d1 to exactly one day later, both ends included,
						// since between is inclusive.
						if (filter.getType().equals(Date.class)) {
							Date d1 = (Date) filter.getValue();
							Date d2 = new Date(d1.getTime()
									+ TimeUnit.DAYS.toMillis(1));
							dc.add(Restrictions.between(key, d1, d2));
						} else
							dc.add(Restrictions.eq(key, filter.getValue()));
					}
				}
			}
		return dc;
	}

	/**
	 * Sort paths are aliased with left joins so rows with a null association still appear, but
	 * aliases the filters already made are reused with their inner joins. For a three-part path
	 * the caller's Sorter is itself rewritten to the alias form.
	 */
	@Transactional
	public DBResult<T> getAll(List<Filter> filters, Sorter sort,
			int start, int limit) {
		Set<String> loaded = new HashSet<String>();
		DetachedCriteria dc = getDc(filters, sort, start, limit, loaded);
		if (sort != null) {
			if (sort.getProperty().contains(".")) {				
				String[] split = sort.getProperty().split("\\.");
				String first = split[0];
				if (!loaded.contains(first)) {
					dc = dc.createAlias(first, first, CriteriaSpecification.LEFT_JOIN);
					loaded.add(first);
				}
				if(split.length == 3) {
					String prop = split[1] + "X" + split[2];
					if(!loaded.contains(prop)) {
						dc = dc.createAlias(first + "." + split[1], prop, CriteriaSpecification.LEFT_JOIN);
						loaded.add(prop);
					}
					sort.setProperty(prop+"."+split[2]);
				}
			}	
			if (sort.getDirection() == SortDirection.ASC)
				dc.addOrder(Order.asc(sort.getProperty()));
			else
				dc.addOrder(Order.desc(sort.getProperty()));
		}
		List<T> data = find(dc, start, limit);
		// A fresh criteria with its own alias set and no ordering carries only the filters, so the
		// total counts all matching rows, not just the page; its first element is that count.
		DetachedCriteria c = getDc(filters, sort, start, limit, null);
		c.setProjection(Projections.rowCount());
		List count = find(c, 0, 99999999);
		Long total = (Long) count.get(0);
		log.debug("Total: " + total);
		DBResult<T> result = new DBResult<T>();
		result.setData(data);
		result.setTotal(total);
		return result;
	}

	/**
	 * Each name in joins switches that association to join fetching so it loads in the same query;
	 * returns null when no row matches.
	 */
	@Transactional
	public T get(PK pk, String... joins) {		
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.idEq(pk));
		for(String join : joins) {
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		List<T> list = find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@Transactional
	public T getByField(String fieldName, Object value) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(fieldName, value));
		List<T> list = find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@Transactional
	public PK save(T obj) {
		return dao.save(obj);
	}

	@Transactional
	public void update(T obj) {
		dao.update(obj);
	}

	@Transactional
	public void delete(T obj) {
		dao.delete(obj);
	}

	/**
	 * Loads each id through the dao and passes the entity to delete, one at a time.
	 */
	@Transactional
	public void delete(List<PK> ids) {
		for (PK pk : ids) {
			T obj = dao.get(pk);
			delete(obj);
		}
	}

	@Transactional
	public List<T> find(DetachedCriteria dc, int start, int limit) {
		return dao.find(dc, start, limit);
	}

	@Transactional
	public List<T> find(DetachedCriteria dc) {
		return dao.find(dc);
	}

	@Transactional
	public T merge(T obj) {
		return dao.merge(obj);
	}

	@Transactional
	public Object get(Class cl, Long id, String... joins) {
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		// With a null id no restriction is added, so the first row of the class, if any, is
		// returned.
		if (id != null) {
			dc.add(Restrictions.idEq(id));
		}
		for (String join : joins) {
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		List list = dao.find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
}
