package com.valdador.plugin.plusproject.core.repo;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.support.EditableRepo;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

/**
 * Repository responsible for managing {@link Task}s in data base.
 * 
 *
 */
public interface TaskRepo extends EditableRepo<Task> {

	/**
	 * Finds tasks with filtering and sorting.
	 *
	 * @param filters * query filters
	 * @param sorters * query sorters
	 * @param start * query beginning
	 * @param limit * number of returned records
	 * @param secured if security should be applied
	 * @return proper query result object.
	 */
	CountedResult<Task> findBySQLFilters(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			boolean secured);

	/**
	 * Counts tasks with filtering.
	 *
	 * @param filters * query filters
	 * @param secured if security should be applied
	 * @return proper number of records.
	 */
	Long countBySQLFilters(List<SQLFilter> filters, boolean secured);

	/**
	 * Finds root tasks.
	 *
	 * @param filters * query filters
	 * @param sorters * query sorters
	 * @param start * query beginning
	 * @param limit * number of returned records
	 * @return proper query result object.
	 */
	CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters,
			Integer start, Integer limit);
}
