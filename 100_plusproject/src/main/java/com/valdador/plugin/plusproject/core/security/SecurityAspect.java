/*
 * Contract for securing a list of SQL filters, given an extra list too.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;

import java.util.List;

public interface SecurityAspect {

	void secureFilters(List<SQLFilter> filters, List<SQLFilter> extra);

}
