/*
 * Maps each filter operator to two ways of applying a filter: adding a Hibernate criterion to a
 * DetachedCriteria, or producing a native SQL condition with named placeholders and then binding
 * values for them on an SQLQuery. On the SQL path, buildConditionFragment and setQueryParameter
 * must use the same parameter names. Only LIKE, NOTLIKE, BETWEEN and ISNULL override
 * setQueryParameter; the other operators bind the value unchanged through the default.
 */
package com.valdador.plugin.plusproject.core.search;

import com.valdador.plugin.plusproject.core.search.criteria.SimpleFilter;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * The Enum FilterOperator.
 */
public enum FilterOperator {
	
	/** The like. */
	LIKE {
		@Override
		public void setCriteria(SimpleFilter filter, DetachedCriteria dc) {
			// ilike compares without regard to case; the SQL form of LIKE gets the same effect by
			// lowercasing both the column and the bound value.
			dc.add(Restrictions.ilike(filter.getProperty(), filter.getValue()));
		}

		@Override
		public String buildConditionFragment(String column, String property) {
			// With column "tp.description" and property "description" this yields
			// "lower(tp.description) like :description". No wildcards are added here, so any
			// pattern characters must already be in the bound value.
			return "lower(" + column + ") like :" + property;
		}

		@Override
		public void setQueryParameter(SQLQuery query, String property, Object value) {
			// The value is lowercased to match lower(column), so "ABC%" is bound as "abc%".
			query.setParameter(property, value.toString().toLowerCase());
		}

	},
	
	/** The notlike. */
	NOTLIKE {
		@Override
		public void setCriteria(SimpleFilter filter, DetachedCriteria dc) {
			dc.add(Restrictions
					.not(Restrictions.ilike(filter.getProperty(), filter.getValue())));
		}

		@Override
		public String buildConditionFragment(String column, String property) {
			// Like LIKE, this compares lowercased text, and its parameter is lowercased to match.
			return "lower(" + column + ") not like :" + property;
		}

		@Override
		public void setQueryParameter(SQLQuery query, String property, Object value) {
			query.setParameter(property, value.toString().toLowerCase());
		}
	},
	
	
	/** The eq. */
	EQ {
		@Override
		public void setCriteria(SimpleFilter filter, DetachedCriteria dc) {
			dc.add(Restrictions.eq(filter.getProperty(), filter.getValue()));
		}

		@Override
		public String buildConditionFragment(String column, String property) {
			// There are no spaces around the operator, so the result looks like
			// "t.status=:status".
			return column + "=:" + property;
		}
	},
	
	/** The between. */
	BETWEEN {
		@Override
		public String buildConditionFragment(String column, String property) {
			// One property becomes two placeholders: column "t.date" and property "date" give
			// "t.date between :date_start and :date_end ".
			return column + " between :" + property + "_start and :" + property + "_end ";
		}

		@Override
		public void setQueryParameter(SQLQuery query, String property, Object value) {
			// The value must be a List with at least two elements: element 0 is the lower bound
			// and element 1 the upper. Any further elements are ignored.
			List<?> obj = (List<?>) value;
			query.setParameter(property + "_start", obj.get(0));
			query.setParameter(property + "_end", obj.get(1));	
		}
		
		@Override
		public void setCriteria(SimpleFilter simpleFilter, DetachedCriteria dc) {
			List<?> obj = (List<?>) simpleFilter.getValue();
			// The Criteria path reads the same two-element list from the filter's value.
			dc.add(Restrictions.between(simpleFilter.getProperty(),  obj.get(0),  obj.get(1)));
		}
	},
	
	/** The isnull. */
	ISNULL {
		@Override
		public String buildConditionFragment(String column, String property) {
			// This condition has no placeholder, so the property argument is not used.
			return column + " is null ";
		}
		
		// This binds nothing, because the fragment declares no named parameter to fill.
		@Override
		public void setQueryParameter(SQLQuery query, String property, Object value) {}
		
		@Override
		public void setCriteria(SimpleFilter simpleFilter, DetachedCriteria dc) {
			dc.add(Restrictions.isNull(simpleFilter.getProperty()));
		}

	},
	
	/** The ge. */
	GE {
		@Override
		public String buildConditionFragment(String column, String property) {
			// The trailing space keeps the fragment apart from any SQL appended after it.
			return column + " >= :" + property + " ";
		}
		
		@Override
		public void setCriteria(SimpleFilter simpleFilter, DetachedCriteria dc) {
			dc.add(Restrictions.ge(simpleFilter.getProperty(), simpleFilter.getValue()));
		}

	},
	
	/** The gt. */
	GT {
		@Override
		public String buildConditionFragment(String column, String property) {
			return column + " > :" + property + " ";
		}

		@Override
		public void setCriteria(SimpleFilter simpleFilter, DetachedCriteria dc) {
			dc.add(Restrictions.gt(simpleFilter.getProperty(), simpleFilter.getValue()));
		}

	},
	
	/** The le. */
	LE {
		@Override
		public String buildConditionFragment(String column, String property) {
			return column + " <= :" + property + " ";
		}

		@Override
		public void setCriteria(SimpleFilter simpleFilter, DetachedCriteria dc) {
			dc.add(Restrictions.le(simpleFilter.getProperty(), simpleFilter.getValue()));
		}

	},
	
	/** The noteq. */
	NOTEQ {
		@Override
		public void setCriteria(SimpleFilter filter, DetachedCriteria dc) {
			dc.add(Restrictions.ne(filter.getProperty(), filter.getValue()));
		}
		
		@Override
		public String buildConditionFragment(String column, String property) {
			return column + "!=:" + property;
		}
	};
	
	/**
	 * Sets the Hibernate criteria.
	 *
	 * @param filter the filter
	 * @param dc the dc
	 */
	public abstract void setCriteria(SimpleFilter filter, DetachedCriteria dc);
	
	/**
	 * Builds the part of SQL query. Returns a fragment associated with a specific filter
	 * e.g.: lower(tp.description) like :description.
	 *
	 * @param column the column
	 * @param property the property
	 * @return the string
	 */
	public abstract String buildConditionFragment(String column, String property);
	
	/**
	 * Sets the query parameters.
	 *
	 * @param query the query
	 * @param parameterName the parameter name
	 * @param value the value
	 */
	public void setQueryParameter(SQLQuery query, String parameterName, Object value) {
		// Used by EQ, NOTEQ, GE, GT and LE, this binds the value unchanged under the same name
		// that their fragments use after the colon.
		query.setParameter(parameterName, value);
	}
	


}
