/*
 * Provides generic Hibernate data access for any mapped class, always on the current session
 * inside Spring transactions. getAll turns Filter and Sorter objects into a DetachedCriteria and
 * runs it for one page. It then rebuilds the same filters with a row-count projection to get the
 * total, and returns both in a DBResult. The other methods wrap save, update, delete, lookup by id
 * with optional join fetching, and raw SQL that returns rows as maps.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("customService")
public class ServiceImpl implements com.valdador.plugin.zst.service.Service {

	@Autowired
	private SessionFactory sessionFactory;

	@Override
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	private static final Logger logger = Logger.getLogger(ServiceImpl.class);


	/**
	 * A dotted property aliases only its first segment, once: "owner.name" creates alias owner. An
	 * "exclude" filter becomes not-equal, a String filter becomes a prefix LIKE ("Ab" matches
	 * "Abc"), and any other filter becomes equality. A null filter list adds no restrictions.
	 */
	private DetachedCriteria getDc(List<Filter> filters, Sorter sort, int start, int limit, Class<?> clazz) {
		DetachedCriteria dc = DetachedCriteria.forClass(clazz);

		Set<String> loaded = new HashSet<>();
		if (filters != null)
			for (Filter f : filters) {
				String key = f.getProperty();
				if (key.contains(".")) {
					String first = key.split("\\.")[0];
					if (!loaded.contains(first)) {
						dc.createAlias(first, first);
						loaded.add(first);
					}
				}

				if (f.getMode().equals("exclude")) {
					dc.add(Restrictions.ne(key, f.getValue()));

				}

				else if (f.getType().equals(String.class)) {
					dc.add(Restrictions.like(key, f.getValue() + "%"));
				}
				else {
					dc.add(Restrictions.eq(key, f.getValue()));
				}

			}

		return dc;
	}

	@Override
	@Transactional
	public DBResult getAll(List<Filter> filters, Sorter sort, int start, int limit, Class<?> clazz) {
		DetachedCriteria dc = getDc(filters, sort, start, limit, clazz);

		// This set starts empty, so it does not see the aliases getDc already created for filters.
		Set<String> loaded = new HashSet<>();
		if (sort != null) {
			if (sort.getProperty().contains(".")) {
				String first = sort.getProperty().split("\\.")[0];
				if (!loaded.contains(first)) {
					dc.createAlias(first, first);
					loaded.add(first);
				}
			}

			// Any direction other than "asc", ignoring case, sorts descending.
			if (sort.getDirection().equalsIgnoreCase("asc")) {
				dc.addOrder(Order.asc(sort.getProperty()));
			} else {
				dc.addOrder(Order.desc(sort.getProperty()));
			}

		}

		List data = find(dc, start, limit);

		// The count is built from a fresh criteria, so it has the same filters but none of the
		// ordering added above.
		DetachedCriteria countCriteria = getDc(filters, sort, start, limit, clazz);

		countCriteria.setProjection(Projections.rowCount());

		// A rowCount projection yields a single Long row; start 0 and the large limit keep it from
		// being cut.
		List countResult = find(countCriteria, 0, 99999999);
		Long total = (Long) countResult.get(0);

		DBResult result = new DBResult<>();
		result.setData(data);
		result.setTotal(total);

		return result;
	}

	@Override
	@Transactional
	public List find(DetachedCriteria dc, int start, int limit) {

		// For example, start 20 and limit 10 return rows 21 to 30 of the ordered result.
		return dc.getExecutableCriteria(getSession()).setMaxResults(limit).setFirstResult(start).list();
	}

	@Override
	@Transactional
	public List<Object> getAll(Class clazz) {
		return find(DetachedCriteria.forClass(clazz));
	}

	@Override
	@Transactional
	public Object save(Object obj) {
		return getSession().save(obj);
	}

	@Override
	@Transactional
	public void update(Object obj) {
		getSession().update(obj);
	}

	@Override
	@Transactional
	public void delete(Object obj) {
		getSession().delete(obj);
	}

	@Override
	@Transactional
	public List<Object> find(DetachedCriteria dc) {
		return dc.getExecutableCriteria(getSession()).list();
	}

	@Override
	@Transactional
	public void delete(Class clazz,List<Long> ids) {
		for(Long id:ids) {
			Object obj = get(clazz,id);
			delete(obj);
		}
		
	}

	@Override
	@Transactional
	public Object get(Class clazz, Long id, String... joins) {
		DetachedCriteria dc = DetachedCriteria.forClass(clazz);

		for (String join : joins) {
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		dc.add(Restrictions.idEq(id));

		List list = find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);

	}
	

	@Override
	@Transactional
	public List<Map<String, Object>> listQuery(String query) {
		SQLQuery sql = getSession().createSQLQuery(query);
		sql.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
		return sql.list();
	}
}
