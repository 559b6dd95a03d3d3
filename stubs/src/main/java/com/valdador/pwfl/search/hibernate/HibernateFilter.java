// Stands in for the workflow server's HibernateFilter: a filter that finders apply as a Hibernate restriction.
package com.valdador.pwfl.search.hibernate;

import org.hibernate.criterion.Criterion;

public interface HibernateFilter {

	Criterion toCriterion();
}
