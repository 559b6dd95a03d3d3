/*
 * Generic Hibernate service base that a subclass binds to one entity class and one DAO. Calls such
 * as save, update, merge and find pass straight to the DAO, while lookups build DetachedCriteria
 * against the entity class taken from the subclass's generic arguments. getAll turns Filter
 * objects into restrictions through getDc, adds ordering from a Sorter and fetches one page. It
 * then rebuilds the same filters in a second criteria to count every matching row. search ORs a
 * case-insensitive substring match over the properties from getFields and lets UserService narrow
 * the result by user rights.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.service.BaseService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.FetchMode;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseServiceImpl<T, PK extends Serializable, Dao extends BaseDao<T, PK>> implements BaseService<T, PK, Dao> {

	/**
	 * Assigned by each subclass through its autowired setDao; every DAO-backed method here reads
	 * it.
	 */
	protected Dao dao;

	/**
	 * Read from the first type argument of the direct generic superclass, so a class declared as
	 * extends BaseServiceImpl<City, Long, CityDao> gets City.class; the runtime class must itself
	 * name BaseServiceImpl with concrete arguments for the cast to succeed.
	 */
	private Class<T> type = (Class<T>) ((ParameterizedType) getClass()
			.getGenericSuperclass()).getActualTypeArguments()[0];

	private static final Logger log = Logger
			.getLogger(BaseServiceImpl.class.getName());

	@Override
	public void flush() {
		dao.flush();
	}

	/**
	 * Aliases created here are recorded in loaded, so the caller can add further joins without
	 * declaring the same alias twice.
	 */
	private DetachedCriteria getDc(List<Filter> filters, Sorter sort,
			int start, int limit, Set<String> loaded) {

		// A null set gives the count query in getAll its own alias bookkeeping, since its separate
		// criteria needs every alias created again.
		if (loaded == null) {
			loaded = new HashSet<String>();
		}
		DetachedCriteria dc = DetachedCriteria
				.forClass(type);

		if (filters != null) {
			for (Filter filter : filters) {
				String key = filter.getProperty();
				// A dotted property needs an alias for its first segment; the alias reuses the
				// segment name, so owner.name works unchanged against alias owner.
				if (key.contains(".")) {
					String[] split = key.split("\\.");
					String first = key.split("\\.")[0];

					if (!loaded.contains(first)) {
						dc = dc.createAlias(first, first);
						loaded.add(first);
					}
					
					if (split.length == 3) { //ten blok obsługuje przypadek 3 poziomowego złączenia
						// Example: owner.group.name creates alias owner, then alias groupXname for
						// owner.group, and the restriction key becomes groupXname.name.
						String prop = split[1] + "X" + split[2];
						if (!loaded.contains(prop)) {
							dc = dc.createAlias(first + "." + split[1], prop);
							loaded.add(prop);
						}
	
						key = prop + "." + split[2];
					}
				}
				
				// Modes exclude, in and groupor are checked before the value type, so every filter
				// needs a non-null mode, and the type is read only when none of these three match.
				if (filter.getMode().equals("exclude")) {
					dc.add(Restrictions.ne(key, filter.getValue()));
				} else if (filter.getMode().equals("in")) {
					Collection collection = (Collection) filter.getValue();
					dc.add(Restrictions.in(key, collection));
				} else if (filter.getMode().equals("groupor")) {
					if (!loaded.contains("owner")) {
						dc.createAlias("owner", "owner");
						loaded.add("owner");
					}
					// Only nested entries with mode groupand count; each holds its own filter
					// list, which becomes equality tests joined by AND, and the groups are joined
					// by OR. Nested property names are used as given, with no alias made for them.
					List<Filter> fils = (List<Filter>) filter.getValue();

					Disjunction or = Restrictions.disjunction();
					
					for (Filter ff : fils) {
						if (ff.getMode().equals("groupand")) {

							List<Filter> aa = (List<Filter>) ff.getValue();
							Conjunction and = Restrictions.conjunction();
							for (Filter qq : aa) {
								String ax = qq.getProperty();
								log.debug(ax);
								and.add(Restrictions.eq(ax, qq.getValue()));
							}
							or.add(and);
						}
					}
					dc.add(or);
					
				} else if (filter.getType().equals(String.class)
						&& filter.getMode().equals("eq")) {
					// String filters in eq mode match exactly; other String filters fall to the
					// substring match below, where abc becomes %abc%.
					dc.add(Restrictions.eq(key, filter.getValue()));
				} else if (filter.getType().equals(String.class)) { 
					dc.add(Restrictions.ilike(key, "%" + filter.getValue() + "%"));
				} else if (filter.getType().equals(Date.class)) {
					Date d1 = (Date) filter.getValue();
					// A date filter matches one day from the given instant with both ends
					// included: a midnight value matches that whole day plus the next midnight.
					Date d2 = new Date(d1.getTime() + TimeUnit.DAYS.toMillis(1));
					dc.add(Restrictions.between(key, d1, d2));
				} else {
					dc.add(Restrictions.eq(key, filter.getValue()));
				}
			}
		}
		return dc;
	}

	@SuppressWarnings("unchecked")
	@Transactional
	@Override
	public DBResult<T> getAll(final List<Filter> filters, Sorter sort,
			final int start, final int limit) {
		// Shared with getDc, so the sort's joins below reuse aliases the filters already made.
		Set<String> loaded = new HashSet<>();
		DetachedCriteria dc = getDc(filters, sort, start, limit, loaded);

		if (sort != null) {
			if (sort.getProperty().contains(".")) {
				String[] split = sort.getProperty().split("\\.");
				String first = split[0];

				if (!loaded.contains(first)) {
					// The sort joins with LEFT_JOIN, so rows whose association is null stay in the
					// page; an alias already made by a filter keeps its own join.
					dc = dc.createAlias(first, first, CriteriaSpecification.LEFT_JOIN);
					loaded.add(first);
				}

				if (split.length == 3) {
					String prop = split[1] + "X" + split[2];
					if (!loaded.contains(prop)) {
						dc = dc.createAlias(first + "." + split[1], prop,
								CriteriaSpecification.LEFT_JOIN);
						loaded.add(prop);
					}

					// The sorter is rewritten in place to the aliased path, so the caller sees the
					// changed property afterwards.
					sort.setProperty(prop + "." + split[2]);
				}
			}

			if (sort.getDirection().equalsIgnoreCase("asc")) {
				dc.addOrder(Order.asc(sort.getProperty()));
			} else {
				dc.addOrder(Order.desc(sort.getProperty()));
			}
			// Ordering by id second keeps rows with equal sort values in a fixed order across
			// pages.
			dc.addOrder(Order.asc("id"));

		}

		List<T> data = find(dc, start, limit);
		
		// The count uses a new criteria with the same filters and no ordering, so the total covers
		// all matching rows rather than only the page.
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

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public T get(PK pk, String... joins) {
		// Each name in joins is fetched in the same query; when no row has the key, null is
		// returned.
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.idEq(pk));
		for (String join : joins) {
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		List<T> list = find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public T getByField(String fieldName, Object value, String... joins) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(fieldName, value));
		for (String join : joins) {
			dc.setFetchMode(join, FetchMode.JOIN);
		}
		List<T> list = find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@Transactional
	@Override
	public PK save(T obj) {
		return dao.save(obj);
	}

	@Transactional
	@Override
	public void update(T obj) {
		dao.update(obj);
	}

	@Transactional
	@Override
	public void delete(T obj) {
		dao.delete(obj);
	}

	@Transactional
	@Override
	public void delete(List<PK> ids) {
		// Each id is loaded and passed to delete(T), so a subclass override of that method also
		// runs here.
		for (PK pk : ids) {
			T obj = dao.get(pk);
			delete(obj);
		}
	}

	@Transactional
	@Override
	public void delete(PK id) {
		T obj = dao.get(id);
		delete(obj);
	}

	@Transactional
	@Override
	public List<T> find(DetachedCriteria dc, int start, int limit) {
		return dao.find(dc, start, limit);
	}

	@Transactional
	@Override
	public List<T> find(DetachedCriteria dc) {
		return dao.find(dc);
	}

	@Transactional
	public T findOne(DetachedCriteria dc) {
		List<T> list = dao.find(dc);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@Transactional
	@Override
	public T merge(T obj) {
		return dao.merge(obj);
	}

	@Transactional
	@Override
	public void evic(T obj) {
		dao.evic(obj);
	}

	@Transactional
	@Override
	public Object get(Class cl, Long id, String... joins) {
		DetachedCriteria dc = DetachedCriteria.forClass(cl);
		// With a null id no restriction is added, and the first row of the class is returned, or
		// null when the class has no rows.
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

	@Transactional
	@Override
	public boolean exist(String field, Object value) {
		// Counts matching rows instead of loading them; true when the count is not zero.
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(field, value));
		dc.setProjection(Projections.rowCount());
		List count = find(dc, 0, 99999999);
		Long total = (Long) count.get(0);
		if (total.equals(0L)) {
			return false;
		}

		return true;
	}

	@Transactional
	@Override
	public Long getId(String field, Object value) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(field, value));
		// Only the identifier is selected and cast to Long, so this expects entities with Long
		// ids.
		dc.setProjection(Projections.id());

		List list = find(dc);
		if (list.isEmpty()) {
			return null;
		}

		return (Long) list.get(0);
	}

	/**
	 * search and searchOLD iterate over this array, so a subclass that is searched overrides it
	 * with its property names, dotted paths allowed.
	 */
	public String[] getFields() {
		return null;
	}

	@Transactional
	public List<T> searchOLD(String query, Integer start, Integer limit) {
		// Unlike search, dotted fields here use the default join type and no rights filter is
		// applied.
		DetachedCriteria dc = DetachedCriteria.forClass(type);

		Disjunction or = Restrictions.disjunction();

		Set<String> loaded = new HashSet<String>();

		for (String field : getFields()) {
			if (field.contains(".")) {
				String first = field.split("\\.")[0];

				if (!loaded.contains(first)) {
					dc.createAlias(first, first);
					loaded.add(first);
				}
			}

			or.add(Restrictions.ilike(field, "%" + query + "%"));
		}

		dc.add(or);

		return find(dc, start, limit);
	}

	@Transactional
	@Override
	public List<T> search(String query, String userField, String userName, Integer start, Integer limit) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);

		Disjunction or = Restrictions.disjunction();

		Set<String> loaded = new HashSet<String>();

		for (String field : getFields()) {
			if (field.contains(".")) {
				String first = field.split("\\.")[0];

				if (!loaded.contains(first)) {
					// Left joins keep rows whose association is null, so they can still match on
					// their own fields.
					dc = dc.createAlias(first, first, CriteriaSpecification.LEFT_JOIN);
					loaded.add(first);
				}
			}

			or.add(Restrictions.ilike(field, "%" + query + "%"));
		}

		dc.add(or);

		// UserService comes from the application context and adds its rights restrictions to dc,
		// keyed by userField and userName, before the page is read.
		UserService us = (UserService) ContextHolder.getInstance().getBean(
				UserService.class);
		us.filterRights(dc, userField, userName);

		return find(dc, start, limit);
	}

}
