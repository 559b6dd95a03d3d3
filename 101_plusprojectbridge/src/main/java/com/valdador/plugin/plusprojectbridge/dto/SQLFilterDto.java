/*
 * Adapts in the opposite direction to most wrappers here: a bridge-model SQLFilter is presented as
 * the plugin core's SQLFilter. Every method, including buildConditionFragment and
 * setQueryParameter on a Hibernate SQLQuery, is delegated unchanged to the wrapped filter.
 */
package com.valdador.plugin.plusprojectbridge.dto;

import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;

import org.hibernate.SQLQuery;

public class SQLFilterDto implements SQLFilter{
    
    private com.valdador.plusprojectbridge.model.basic.sql.SQLFilter wrapped;

    public SQLFilterDto(
	    com.valdador.plusprojectbridge.model.basic.sql.SQLFilter wrapped) {
	super();
	this.wrapped = wrapped;
    }

    @Override
    public String buildConditionFragment(int filterIndex) {
	return wrapped.buildConditionFragment(filterIndex);
    }

    @Override
    public void setQueryParameter(SQLQuery query) {
	wrapped.setQueryParameter(query);
    }

    @Override
    public boolean isGroup() {
	return wrapped.isGroup();
    }

    @Override
    public String getProperty() {
	return wrapped.getProperty();
    }

    @Override
    public Object getValue() {
	return wrapped.getValue();
    }

}
