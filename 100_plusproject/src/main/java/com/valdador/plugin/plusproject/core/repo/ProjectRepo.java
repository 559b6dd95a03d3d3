package com.valdador.plugin.plusproject.core.repo;

import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.support.EditableRepo;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

/**
 * Repository responsible for managing {@link Project}s in data base.
 * 
 *
 */
public interface ProjectRepo extends EditableRepo<Project> {

	/**
	 * Inserts index values into database. Assumes that {@link IndexValue} symbol
	 * match to {@link ProjectIndex}'s symbol.
	 *
	 * @param indexes * indexes to save.
	 * @param p * project that will own indexes.
	 */
	void insertIndexes(List<IndexValue> indexes, Project p);

	/**
	 * Updates index values in database. Assumes that {@link IndexValue} symbol
	 * match to {@link ProjectIndex}'s symbol.
	 *
	 * @param indexes * indexes to update.
	 * @param p * project that will own indexes.
	 */
	void updateIndexes(List<IndexValue> indexes, Project p);

	/**
	 * Deletes indexes, matched with given project.
	 * 
	 * @param p * project that is an index owner.
	 */
	void deleteIndexes(Project p);

	/**
	 * Finds projects that matches SQL filters.
	 *
	 * @param filters * filters for queries.
	 * @param sorters * sorters for queries.
	 * @param start * beginning query offset.
	 * @param limit * number of returned records.
	 * @param secured * if security should be applied
	 * @return result object
	 */
	CountedResult<Project> findBySQLFilters(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			boolean secured);

	/**
	 * Retrieves projects from database with their indexes.
	 *
	 * @param ptId * id of {@link ProjectType}
	 * @param filters * filters for queries.
	 * @param sorters * sorters for queries.
	 * @param start * beginning query offset.
	 * @param limit * number of returned records.
	 * @return * result object.
	 */
	CountedResult<Project> findWithIndexes(Long ptId, List<SQLFilter> filters, List<Sorter> sorters, Integer start,
			Integer limit);

	/**
	 * Retrieves {@link IndexValue} from database for given project and project type.
	 *
	 * @param pt * project type to which the searched project belongs.
	 * @param projectId * project id.
	 * @return list of indexes.
	 */

	List<IndexValue> getIndexes(ProjectType pt, Long projectId);

	/**
	 * Builds index join query part.
	 *
	 * @param sb * string builder, which will be extended by join query part.
	 * @param filters * query filters.
	 */
	void joinIdx(StringBuilder sb, List<SQLFilter> filters);

	/**
	 * Appends the permission-table join for the query's main alias. The project implementation
	 * ignores filters and always joins pm_mpp_object_permission as "acl" on project.id.
	 */
	void joinAcl(StringBuilder sb, List<SQLFilter> filters);

	/**
	 * True when any non-group filter property contains "acl" anywhere, searching nested groups
	 * recursively. This is a substring test, so any property with "acl" inside its name also
	 * counts. An empty list gives false.
	 */
	boolean hasSecurity(List<SQLFilter> filters);

	/**
	 * Counts projects that match filters.
	 *
	 * @param filters * filters which constraints query.
	 * @param secured if security should be applied
	 * @return number of matching records.
	 */
	Long countBySQLFilters(List<SQLFilter> filters, boolean secured);

	

    /**
     * Builds join query with pm_mpp_object_permission (table with security)
     * @param objectAlias object alias
     */
	void joinObjectPermission(StringBuilder sb, String aclAlias, String objectAlias);
    
    /**
	 * Finds root projects.
	 *
	 * @param filters * filters for queries.
	 * @param sorters * sorters for queries.
	 * @param start * beginning query offset.
	 * @param limit * number of returned records.
	 * @return result object
	 */
	CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

	/**
	 * Counts root projects.
	 *
	 * @return number of matching records
	 */
	Long countRoots();
}
