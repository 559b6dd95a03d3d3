/*
 * Contract for querying users with filter and sorter lists and paging, returning a CountedResult.
 */
package com.valdador.plugin.um.module;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.Sorter;

import java.util.List;

public interface UserPermissionModule {

	CountedResult<?> getUsers(List<Filter> filters,
			List<Sorter> sorters, Integer start, Integer limit);

}
