/*
 * Contract for a filter that renders itself as an SQL condition and binds its own values on a
 * Hibernate query. In JSON the "group" property picks the implementation through
 * FilterTypeResolver, with SimpleSQLFilter as the default.
 */
package com.valdador.plugin.plusproject.core.search.sql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.valdador.plugin.plusproject.core.json.FilterTypeResolver;

import org.hibernate.SQLQuery;

@JsonTypeInfo(defaultImpl=SimpleSQLFilter.class,
	use=JsonTypeInfo.Id.CUSTOM,
	include = JsonTypeInfo.As.PROPERTY,
	property = "group")
@JsonTypeIdResolver(FilterTypeResolver.class)
public interface SQLFilter {
	String buildConditionFragment(int id);
	@JsonIgnore
	void setQueryParameter(SQLQuery query);
	boolean isGroup();
	String getProperty();
	Object getValue();
}
