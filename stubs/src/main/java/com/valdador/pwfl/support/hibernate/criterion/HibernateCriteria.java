// Stands in for the workflow server's HibernateCriteria: a typed criteria query, built here and run by a DAO or executor.
package com.valdador.pwfl.support.hibernate.criterion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class HibernateCriteria<T> {

	private final Class<T> type;
	private final DetachedCriteria criteria;
	private final Map<String, String> joinAliases = new HashMap<String, String>();
	private final List<Criterion> criterions = new ArrayList<Criterion>();

	private HibernateCriteria(Class<T> type) {
		this.type = type;
		this.criteria = DetachedCriteria.forClass(type);
	}

	public static <T> HibernateCriteria<T> forClass(Class<T> type) {
		return new HibernateCriteria<T>(type);
	}

	public Class<T> getType() {
		return type;
	}

	public HibernateCriteria<T> add(Criterion criterion) {
		criteria.add(criterion);
		criterions.add(criterion);
		return this;
	}

	/** The restrictions added, in order. */
	public List<Criterion> getCriterions() {
		return criterions;
	}

	public HibernateCriteria<T> addOrder(org.hibernate.criterion.Order order) {
		criteria.addOrder(order);
		return this;
	}

	public HibernateCriteria<T> createAlias(String associationPath, String alias) {
		criteria.createAlias(associationPath, alias);
		return this;
	}

	/**
	 * Inner-joins the association path; a nested path ("positions.higherPosition") continues from
	 * the join of its parent path, which must have been joined before. Properties of a joined path
	 * are then reachable through the path itself with dots replaced by underscores.
	 */
	public HibernateCriteria<T> join(String path) {
		int dot = path.lastIndexOf('.');
		String associationPath = dot < 0 ? path : joinAliases.getOrDefault(path.substring(0, dot), path.substring(0, dot)) + path.substring(dot);
		String alias = path.replace('.', '_');
		criteria.createAlias(associationPath, alias);
		joinAliases.put(path, alias);
		return this;
	}

	/** With distinct set, each root entity comes once even when joins repeat it. */
	public HibernateCriteria<T> setDistinct(boolean distinct) {
		criteria.setResultTransformer(distinct ? CriteriaSpecification.DISTINCT_ROOT_ENTITY : CriteriaSpecification.ROOT_ENTITY);
		return this;
	}

	/** The Hibernate criteria this query builds. */
	public DetachedCriteria getDetachedCriteria() {
		return criteria;
	}
}
