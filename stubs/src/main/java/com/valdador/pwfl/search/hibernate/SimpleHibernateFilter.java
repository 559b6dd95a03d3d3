// Stands in for the workflow server's SimpleHibernateFilter: an entity property compared with a value.
package com.valdador.pwfl.search.hibernate;

import com.valdador.pwfl.search.FilterOperator;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class SimpleHibernateFilter implements HibernateFilter {

	private final String property;
	private final Object value;
	private final FilterOperator operator;

	public SimpleHibernateFilter(String property, Object value) {
		this(property, value, FilterOperator.EQ);
	}

	public SimpleHibernateFilter(String property, Object value, FilterOperator operator) {
		this.property = property;
		this.value = value;
		this.operator = operator;
	}

	@Override
	public Criterion toCriterion() {
		switch (operator) {
		case NOTEQ:
			return Restrictions.ne(property, value);
		case LIKE:
			return Restrictions.like(property, value);
		case GT:
			return Restrictions.gt(property, value);
		case GE:
			return Restrictions.ge(property, value);
		case LT:
			return Restrictions.lt(property, value);
		case LE:
			return Restrictions.le(property, value);
		case ISNULL:
			return Restrictions.isNull(property);
		case NOTNULL:
			return Restrictions.isNotNull(property);
		case IN:
			return Restrictions.in(property, (Collection<?>) value);
		case NOTIN:
			return Restrictions.not(Restrictions.in(property, (Collection<?>) value));
		case BETWEEN:
			return Restrictions.between(property, ((List<?>) value).get(0), ((List<?>) value).get(1));
		default:
			return Restrictions.eq(property, value);
		}
	}
}
