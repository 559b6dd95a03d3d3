/*
 * Builds and runs the native SQL behind project searches, plus the per-type index tables that
 * store extra typed values for each project. Search methods assemble a string of join clauses
 * (permission, creator, executor and type joins, and an index-table join when needed) and hand it
 * with the filters and sorters to SQLFinder, which produces the final query. The index methods
 * derive the table name from the project type's symbol via IndexUtils and bind one named parameter
 * per index symbol, plus the project id. TaskRepoImpl reuses joinIdx and joinObjectPermission, so
 * the aliases they emit ("idx", "acl", "project") are shared with it.
 */
package com.valdador.plugin.plusproject.core.repo.impl;

import com.valdador.plugin.plusproject.core.cfg.DBConstants;
import com.valdador.plugin.plusproject.core.index.IndexUtils;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.plugin.plusproject.core.repo.ProjectRepo;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.GroupSQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFinder;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;
import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProjectRepoImpl extends HibernateEditableRepo<Project> implements ProjectRepo {

    @Autowired
    private ProjectTypeService pts;
    @Autowired
    private SQLFinder finder;

    @Override
    public CountedResult<Project> findBySQLFilters(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit, boolean secured) {
        // The caller's filter list is changed in place: initQuery appends the template=false
        // filter, so the finder sees it but a reused list keeps growing.
        StringBuilder sb = initQuery(filters, sorters, secured);
        return finder.findSQL(filters, sorters, start, limit, "project", "pm_mpp_project", Project.class, sb.toString());
    }

    @Override
    public Long countBySQLFilters(List<SQLFilter> filters, boolean secured) {
        StringBuilder sb = initQuery(filters, null, secured);
        return finder.countSQL(filters, "project", "pm_mpp_project", sb.toString(), Project.class);
    }

    /**
     * The joins are built before the template filter is added, so that filter never triggers a
     * join; it only narrows the finder's conditions to non-template projects.
     */
    private StringBuilder initQuery(List<SQLFilter> filters, List<Sorter> sorters, boolean secured) {
        StringBuilder sb = buildFindQuery(filters, sorters, secured);
        filters.add(new SimpleSQLFilter("project.template", false));
        return sb;
    }

    private StringBuilder buildFindQuery(List<SQLFilter> filters, List<Sorter> sorters, boolean secured) {
        StringBuilder sb = new StringBuilder();
        buildJoins(sb, sorters, filters, secured);
        joinIdx(sb, filters);
        return sb;
    }

    /**
     * Adds the index join only when a project_type filter fixes the type and some filter targets
     * an "idx." column, because the index table name depends on that type's symbol. The join
     * expects a "project" alias already in the query, which both repositories provide.
     */
    @Override
    public void joinIdx(StringBuilder sb, List<SQLFilter> filters) {
        Long typeId = getTypeId(filters);
        if (typeId != null && hasIndexes(filters)) {
            ProjectType pt = pts.get(typeId);
            String idxTable = IndexUtils.buildIndexTableName(pt.getSymbol());
            sb.append("left join " + idxTable + " idx on idx.project=project.id ");
        }
    }

    @Override
    public CountedResult<Project> findWithIndexes(Long typeId, List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        ProjectType pt = pts.get(typeId);
        String idxTable = IndexUtils.buildIndexTableName(pt.getSymbol());
        StringBuilder sb = new StringBuilder();
        // {project.*} is Hibernate's native-SQL placeholder, expanded to the project columns of
        // the entity registered under the alias "project" by addEntity below. It is followed by
        // the index columns: for symbols a and b, buildIndexAliases gives ",idx.a,idx.b".
        sb.append("select {project.*}");
        sb.append(buildIndexAliases(pt, ","));
        sb.append(" from pm_mpp_project project ");
        // This path always adds the permission join, and always joins the index table whatever the
        // filters are.
        buildJoins(sb, sorters, filters, true);
        sb.append("left join " + idxTable + " idx on idx.project=project.id ");
        if (!filters.isEmpty()) {
            buildWhere(sb, filters);
        }
        SQLQuery query = getSession().createSQLQuery(sb.toString());
        query.addEntity("project", Project.class);
        // Each index column is registered as a typed scalar so its value comes back beside the
        // project entity for the result transformer.
        setIndexScalars(query, pt);
        setParameters(filters, query);
        query.setResultTransformer(new ProjectResultTransformer());
        List<Project> p = query.list();
        return new CountedResult<>(1l, p);
    }

    @Override
    public void insertIndexes(List<IndexValue> indexes, Project project) {
        // For symbols a and b the statement reads "insert into T ( a,b,project ) values
        // (:a,:b,:project )". Each parameter takes its name from its index symbol.
        String query = buildInsertQuery(indexes, project);
        SQLQuery sql = getSession().createSQLQuery(query);
        sql.setParameter("project", project.getId());
        for (IndexValue indexValue : indexes) {
            sql.setParameter(indexValue.getSymbol(), indexValue.getValue());
        }
        sql.executeUpdate();
    }

    @Override
    public void deleteIndexes(Project project) {
        // The table name comes from the type symbol, so a project with no type has no index row to
        // delete.
        if (project.getType() == null) {
            return;
        }
        String query = buildDeleteQuery(project);
        SQLQuery sql = getSession().createSQLQuery(query);
        sql.setParameter("project", project.getId());
        sql.executeUpdate();
    }

    @Override
    public void updateIndexes(List<IndexValue> indexes, Project project) {
        String query = buildQuery(indexes, project);
        SQLQuery sql = getSession().createSQLQuery(query);
        sql.setParameter("project", project.getId());
        for (IndexValue indexValue : indexes) {
            // Unlike insertIndexes, each value is bound with the Hibernate type of the matching
            // ProjectIndex, looked up by symbol for every value.
            Type type = getIndexType(indexValue.getSymbol(), project.getType());
            sql.setParameter(indexValue.getSymbol(), indexValue.getValue(), type);
        }
        sql.executeUpdate();
    }

    /**
     * Scans the type's configured indexes for a symbol match and returns that index's scalar type;
     * an unknown symbol throws a RuntimeException naming the symbol and type.
     */
    private Type getIndexType(String symbol, ProjectType type) {
        List<ProjectIndex> indexes = pts.getIndexes(type.getId());
        for (ProjectIndex projectIndex : indexes) {
            if (projectIndex.getSymbol().equals(symbol)) {
                return projectIndex.getType().getScalar();
            }
        }
        throw new RuntimeException("No index with symbol: " + symbol + " in type: " + type.getName());
    }

    @Override
    public List<IndexValue> getIndexes(ProjectType pt, Long projectId) {
        String idxTable = IndexUtils.buildIndexTableName(pt.getSymbol());
        // Returns early for a type with no indexes, before any query would select an empty column
        // list.
        if (pt.getIndexes().isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append(buildIndexAliases(pt, ""));
        sb.append(" from " + idxTable + " idx where project=:project");
        SQLQuery query = getSession().createSQLQuery(sb.toString());
        setIndexScalars(query, pt);
        query.setParameter("project", projectId);
        // ALIAS_TO_ENTITY_MAP turns the single row into a map from each scalar alias (the index
        // symbol) to its value, and each entry becomes one IndexValue.
        query.setResultTransformer(CriteriaSpecification.ALIAS_TO_ENTITY_MAP);
        Map<String, Object> result = (Map<String, Object>) query.uniqueResult();
        List<IndexValue> values = new ArrayList<>();
        for (String symbol : result.keySet()) {
            values.add(new IndexValue(symbol, result.get(symbol)));
        }
        return values;
    }

    /**
     * Searches nested groups recursively. A simple filter counts as an index filter when its
     * property starts with "idx.", the alias joinIdx uses.
     */
    private boolean hasIndexes(List<SQLFilter> filters) {
        for (SQLFilter sqlFilter : filters) {
            if (!sqlFilter.isGroup() && sqlFilter.getProperty().startsWith("idx.")) {
                return true;
            }
            if (sqlFilter.isGroup() && hasIndexes(((GroupSQLFilter) sqlFilter).getFilters())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the type id from a simple "project.project_type" filter, converting its value through
     * toString, so a Long or a numeric String both work.
     */
    private Long getTypeId(List<SQLFilter> filters) {
        for (SQLFilter sqlFilter : filters) {
            if (!sqlFilter.isGroup() && sqlFilter.getProperty().equals("project.project_type")) {
                return Long.valueOf(sqlFilter.getValue().toString());
            }
            if (sqlFilter.isGroup()) {
                return getTypeId(((GroupSQLFilter) sqlFilter).getFilters());
            }
        }
        return null;
    }

    private void setIndexScalars(SQLQuery query, ProjectType pt) {
        for (ProjectIndex pi : pt.getIndexes()) {
            query.addScalar(pi.getSymbol(), pi.getType().getScalar());
        }
    }

    /**
     * Each symbol is written as "idx.<symbol>," and the final character is cut. With prefix "" and
     * symbols a,b the result is "idx.a,idx.b"; with prefix "," it is ",idx.a,idx.b", ready to
     * follow the project columns.
     */
    private String buildIndexAliases(ProjectType pt, String prefix) {
        Set<ProjectIndex> indexes = pt.getIndexes();
        StringBuilder sb = new StringBuilder(prefix);
        for (ProjectIndex projectIndex : indexes) {
            sb.append("idx.");
            sb.append(projectIndex.getSymbol());
            sb.append(",");
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    private String buildDeleteQuery(Project project) {
        String tableName = IndexUtils.buildIndexTableName(project.getType().getSymbol());
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(tableName);
        sb.append(" where project=:project ");
        return sb.toString();
    }

    private String buildQuery(List<IndexValue> indexes, Project project) {
        String tableName = IndexUtils.buildIndexTableName(project.getType().getSymbol());
        StringBuilder sb = new StringBuilder("update ");
        sb.append(tableName);
        sb.append(" set ");
        for (IndexValue indexValue : indexes) {
            sb.append(indexValue.getSymbol());
            sb.append("=:");
            sb.append(indexValue.getSymbol());
            sb.append(",");
        }
        // Cuts the trailing comma, so symbols a,b give "update T set a=:a,b=:b where
        // project=:project ".
        sb.setLength(sb.length() - 1);
        sb.append(" where project=:project ");
        return sb.toString();
    }

    private String buildInsertQuery(List<IndexValue> indexes, Project project) {
        String tableName = IndexUtils.buildIndexTableName(project.getType().getSymbol());
        StringBuilder sb = new StringBuilder("insert into ");
        sb.append(tableName);
        sb.append(" ( ");
        for (IndexValue indexValue : indexes) {
            sb.append(indexValue.getSymbol());
            sb.append(",");
        }
        sb.append("project ) values (");
        for (IndexValue indexValue : indexes) {
            sb.append(":");
            sb.append(indexValue.getSymbol());
            sb.append(",");
        }
        sb.append(":project )");
        return sb.toString();
    }

    @Override
    public void joinAcl(StringBuilder sb, List<SQLFilter> filters) {
        joinObjectPermission(sb);
    }

    private void joinObjectPermission(StringBuilder sb) {
        joinObjectPermission(sb, "acl", "project");
    }

    @Override
    public void joinObjectPermission(StringBuilder sb, String aclAlias, String projectAlias) {
        // @alias@ and @project@ are replaced with the given aliases
        String query = "left join pm_mpp_object_permission @alias@ on @alias@.object_id=@project@.id ";
        sb.append(query.replaceAll("@alias@", aclAlias).replaceAll("@project@", projectAlias));
    }

    /**
     * Join order matters only for aliases: the permission join comes first when secured, then the
     * creator join, the executor joins and the type join, each added only when a filter or sorter
     * names it.
     */
    private void buildJoins(StringBuilder sb, List<Sorter> sorters, List<SQLFilter> filters, boolean secured) {
        if (secured) {
            joinAcl(sb, filters);
        }
        sb.append("left join " + DBConstants.getUserTableName() + " project_creator on project.creator=project_creator." + DBConstants.getObjectId() + " ");
        sb.append(joinExecutor(filters, sorters));
        if (isOrderByType(sorters)) {
            sb.append("left join pm_mpp_project_type project_type on project_type.id=project.project_type ");
        }
    }

    private String joinExecutor(List<SQLFilter> filters, List<Sorter> sorters) {
        StringBuilder sb = new StringBuilder();
        if (hasFilter(filters, "executor") || isOrderByTaskExecutor(sorters)) {
            // Matches every task whose linage starts with the project's linage, using SQL string
            // concatenation, so one project row can repeat once per matching task.
            sb.append("left join pm_mpp_task task on task.linage like project.linage || '%'  ");
            sb.append("left join " + DBConstants.getUserTableName() + " executor on task.executor=executor." + DBConstants.getObjectId() + " ");
        }
        return sb.toString();
    }

    private boolean isOrderByTaskExecutor(List<Sorter> sorters) {
        return isOrderBy(sorters, "executor");
    }

    /**
     * A filter matches when it is a SimpleSQLFilter whose property starts with the prefix, for
     * example "executor.name" for "executor"; a null list gives false.
     */
    private boolean hasFilter(List<SQLFilter> filters, String prefix) {
        if (filters == null) {
            return false;
        }
        for (SQLFilter filter : filters) {
            if (filter instanceof SimpleSQLFilter && filter.getProperty().startsWith(prefix)) {
                return true;
            } else if (filter instanceof GroupSQLFilter) {
                return hasFilter(((GroupSQLFilter) filter).getFilters(), prefix);
            }
        }
        return false;
    }

    /**
     * Reports whether any simple filter, at any depth of grouping, has a property containing
     * "acl", meaning the query needs the permission join.
     */
    @Override
    public boolean hasSecurity(List<SQLFilter> filters) {
        for (SQLFilter sqlFilter : filters) {
            if (sqlFilter instanceof GroupSQLFilter) {
                GroupSQLFilter group = (GroupSQLFilter) sqlFilter;
                if (hasSecurity(group.getFilters())) {
                    return true;
                }
            } else {
                if (sqlFilter.getProperty().contains("acl")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isOrderByType(List<Sorter> sorters) {
        return isOrderBy(sorters, "project_type.name");
    }

    /**
     * Matches by prefix, so a sorter on "project_type.name" or any longer property starting with
     * it counts; a null sorter list gives false.
     */
    private boolean isOrderBy(List<Sorter> sorters, String property) {
        if (sorters == null) {
            return false;
        }
        for (Sorter sorter : sorters) {
            if (sorter.getProperty().startsWith(property)) {
                return true;
            }
        }
        return false;
    }

    private void setParameters(List<SQLFilter> filters, SQLQuery query) {
        for (SQLFilter filter : filters) {
            filter.setQueryParameter(query);
        }
    }

    /**
     * Each condition is followed by " and ", then four characters are removed, leaving one
     * trailing space: two filters give "where c0 and c1 ". The loop position is passed to each
     * filter's fragment builder.
     */
    private void buildWhere(StringBuilder sb, List<SQLFilter> filters) {
        sb.append("where ");
        int i = 0;
        for (SQLFilter sqlFilter : filters) {
            sb.append(sqlFilter.buildConditionFragment(i));
            sb.append(" and ");
            i++;
        }
        sb.setLength(sb.length() - 4);
    }

    @Override
    public CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        StringBuilder joins = new StringBuilder();
        // Root searches never add the permission join; secured is passed as false here.
        buildJoins(joins, sorters, filters, false);
        CountedResult<Project> projects = finder.findRoots(filters, sorters, Project.class, "project", "pm_mpp_project", joins.toString(), start, limit);
        return projects;
    }

    @Override
    public Long countRoots() {
        return finder.countRoots(Project.class, "project", "pm_mpp_project");
    }

}
