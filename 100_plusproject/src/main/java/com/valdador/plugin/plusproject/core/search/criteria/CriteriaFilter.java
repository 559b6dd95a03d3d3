package com.valdador.plugin.plusproject.core.search.criteria;

import org.hibernate.criterion.DetachedCriteria;

/**
 * A condition added to a Hibernate criteria query.
 */
public interface CriteriaFilter {

	void build(DetachedCriteria dc);

}
