// Stands in for the workflow server's criteria Restrictions, built on Hibernate's.
package com.valdador.pwfl.support.hibernate.criterion;

import java.util.Collection;

import org.hibernate.criterion.Criterion;

public final class Restrictions {

	private Restrictions() {
	}

	public static Criterion eq(String propertyName, Object value) {
		return org.hibernate.criterion.Restrictions.eq(propertyName, value);
	}

	public static Criterion ne(String propertyName, Object value) {
		return org.hibernate.criterion.Restrictions.ne(propertyName, value);
	}

	public static Criterion ge(String propertyName, Object value) {
		return org.hibernate.criterion.Restrictions.ge(propertyName, value);
	}

	public static Criterion lt(String propertyName, Object value) {
		return org.hibernate.criterion.Restrictions.lt(propertyName, value);
	}

	public static Criterion between(String propertyName, Object low, Object high) {
		return org.hibernate.criterion.Restrictions.between(propertyName, low, high);
	}

	public static Criterion isNull(String propertyName) {
		return org.hibernate.criterion.Restrictions.isNull(propertyName);
	}

	public static Criterion in(String propertyName, Collection<?> values) {
		return org.hibernate.criterion.Restrictions.in(propertyName, values);
	}

	public static Criterion in(String propertyName, Object... values) {
		return org.hibernate.criterion.Restrictions.in(propertyName, values);
	}

	public static Criterion ilike(String propertyName, Object value) {
		return org.hibernate.criterion.Restrictions.ilike(propertyName, value);
	}

	public static Criterion ilike(String propertyName, String value, MatchMode matchMode) {
		return org.hibernate.criterion.Restrictions.ilike(propertyName, value, matchMode.toHibernate());
	}

	public static Criterion not(Criterion criterion) {
		return org.hibernate.criterion.Restrictions.not(criterion);
	}

	public static Conjunction conjunction() {
		return new Conjunction();
	}

	public static Disjunction disjunction() {
		return new Disjunction();
	}
}
