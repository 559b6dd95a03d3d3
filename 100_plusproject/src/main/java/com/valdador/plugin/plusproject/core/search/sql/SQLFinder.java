package com.valdador.plugin.plusproject.core.search.sql;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.item.ItemSumPermissionTransformer;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.security.ObjectPermissionType;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionValue;
import com.valdador.plugin.plusproject.core.util.Timer;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SQLFinder {
	
	private static Logger log = LoggerFactory.getLogger(SQLFinder.class);

	@Autowired
	private SessionFactory sf;
	
	@Autowired
	private CacheService cs;

	@Autowired
	private SystemContext ctx;

	/**
	 * Searches database according to given set of filters, sorters, pagination settings and queried table. 
	 * @param <T> Queried class
	 * @param filters Filters to be applied
	 * @param sorters Sorters to be applied
	 * @param start Pagination parameter
	 * @param limit Pagination parameter
	 * @param alias Alias of table name
	 * @param table name of entity table
	 * @param cl Entity class
	 * @param joins Join clause
	 * @return Resulting list of items
	 */
	public <T> CountedResult<T> findSQL(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			String alias, String table, Class<T> cl, String joins) {
		SQLQuery sql = buildFindQuery(filters, sorters, start, limit, alias, table, cl, joins, false);
		List<T> list = sql.list();
		Long count = countSQL(filters, alias, table, joins, cl);
		return new CountedResult<T>(count, list);
	}

	/**
	 * Counts number of entities returned by query.
	 * 
	 * @param filters Filters to be applied
	 * @param alias Alias of table name
	 * @param table Name of queried table
	 * @param joins Join clause
	 * @param cl Entity class
	 * @return Number of entities in query result
	 */
	public Long countSQL(List<SQLFilter> filters, String alias, String table, String joins, Class<?> cl) {
		SQLQuery countSql = buildFindQuery(filters, null, null, null, alias, table, cl, joins, true);
		Long count = (Long) countSql.uniqueResult();
		return count;
	}

	private <T>  SQLQuery buildFindQuery(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			String alias, String table, Class<T> cl, String joins, boolean count) {
		StringBuilder sb = new StringBuilder();
		boolean acl = joins.contains("acl");
		if (count) {
			sb.append("select count(distinct " + alias + ".id) as cnt from " + table + " " + alias + " ");
		} else {
			if (acl) {
				sb.append("select distinct {" + alias + ".*},");
				selectAcl(sb);				
				sb.append("from " + table + " " + alias + " ");
			}
			else {
				sb.append("select distinct {" + alias + ".*} from " + table + " " + alias + " ");
			}
		}

		buildQuery(filters, joins, sb, alias, acl);
		if (acl && !count)
			sb.append(" group by " + alias + ".id ");
		if (!count)
			buildOrder(sb, sorters, alias, acl);

		log.debug("Zapytanie: {}", sb);

		
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		if (count) {
			query.addScalar("cnt", StandardBasicTypes.LONG);
		}
		else {
			query.addEntity(alias, cl);
		}
		setParameters(filters, query);
		
		if (acl) {
			query.setParameter("userId", cs.getUserId(ctx.getLoggedUser()));
			query.setParameter("objectType", ObjectPermissionType.getType(cl).toString());
			if (!count) {
				setLimits(start, limit, query);
				addPermissionScalars(query);	
				query.setResultTransformer(new ItemSumPermissionTransformer());	
			}
		}
		return query;
	}
	
	/**
	 * Adds scalars corresponding with permission columns.
	 * @param query given query object
	 */
	public void addPermissionScalars(SQLQuery query) {
		for (Permission p : Permission.values()) {
			query.addScalar(p.getColumnName(), StandardBasicTypes.INTEGER);
		}		
	}
	
	/**
	 * Fragment of SQL query, which returns maximums of user's permissions. 
	 * @param sb given query
	 */
	public void selectAcl(StringBuilder sb) {
		for (Permission p : Permission.values()) {
			sb.append("max(acl.");
			sb.append(p.getColumnName());
			sb.append(") as ");
			sb.append(p.getColumnName());
			sb.append(",");
		}
		sb.setLength(sb.length() - 1);
		sb.append(" ");		
	}	

	private void buildQuery(List<SQLFilter> filters, String joins, StringBuilder sb, String alias, boolean acl) {
		if (StringUtils.isNotBlank(joins))
			sb.append(joins);

		if (acl) {
			sb.append("where ");
			buildPermissionWhere(sb, alias, "acl");
		}
		if (!filters.isEmpty()) {
			if (!acl)
				sb.append("where ");
			else
				sb.append("and ");
			buildWhere(sb, filters);
		}
	}

	/**
	 * Fragment of SQL query, which covers permission conditions. 
	 * @param sb given query
	 * @param itemAlias alias name of table, referred to by {@link ObjectPermission}s
	 * @param aclAlias alias name of {@link ObjectPermission} table
	 */
	public void buildPermissionWhere(StringBuilder sb, String itemAlias, String aclAlias) {
		StringBuilder query = new StringBuilder();
		query.append("( ( ");
		query.append("@acl@.team_id in ");
		query.append(" (select tu.team_id from pm_mpp_team_user tu where tu.user_id=:userId) ");
		query.append("and object_type=:objectType ");
		query.append("and not exists (select * from pm_mpp_object_permission user_perm ");
		query.append("where user_perm.object_id=" + aclAlias + ".object_id and user_perm.user_id=:userId) ");
		query.append(" ) ");
		query.append(" or ");
		whereUserPermissions(query);
		query.append(" ) ");
		sb.append(query.toString().replaceAll("@acl@", aclAlias));
	}

	private void whereUserPermissions(StringBuilder sb) {
		sb.append("( ");
		sb.append("@acl@.user_id =:userId ");
		sb.append("and object_type=:objectType ");
		sb.append(" ) ");
	}

	private void setLimits(Integer start, Integer limit, SQLQuery query) {
		if (limit != null)
			query.setMaxResults(limit.intValue());
		if (start != null) {
			query.setFirstResult(start.intValue());
		}
	}

	private void buildOrder(StringBuilder sb, List<Sorter> sorters, String alias, boolean acl) {
		sb.append(" order by ");
		if (CollectionUtils.isEmpty(sorters)) {
			sb.append(alias);
			sb.append(".id");
		} else {
			for (Sorter sorter : sorters) {
				sb.append(sorter.getProperty());
				sb.append(" ");
				if (sorter.getDirection() == null)
					sb.append(SortDirection.ASC.toString());
				else
					sb.append(sorter.getDirection().toString());
				sb.append(",");
				// sort columns from other tables must also be selected (and grouped by, for acl queries)
				if (!sorter.getProperty().startsWith(alias + ".")) {
					int idx = sb.indexOf("from");
					sb.replace(idx, idx + "from".length(), "," + sorter.getProperty() + " from");
					if (acl) {
						idx = sb.indexOf("order by");
						sb.replace(idx, idx + "order by".length(), "," + sorter.getProperty() + " order by");
					}
						
				}
			}
			sb.setLength(sb.length() - 1);
		}
		sb.append(" ");
	}

	private Session getSession() {
		return sf.getCurrentSession();
	}

	/**
	 * Sets parameters in of given query. 
	 * @param filters Filters with parameters
	 * @param query Given query
	 */
	public void setParameters(List<SQLFilter> filters, SQLQuery query) {
		for (SQLFilter filter : filters) {
			filter.setQueryParameter(query);
		}
	}

	/**
	 * Builds where part of query referring to {@link SQLFilter} list. 
	 * @param sb Given query
	 * @param filters Filters
	 */
	public void buildWhere(StringBuilder sb, List<SQLFilter> filters) {
		int i = 0;
		for (SQLFilter sqlFilter : filters) {
			sb.append(sqlFilter.buildConditionFragment(i));
			sb.append(" and ");
			i++;
		}
		sb.setLength(sb.length() - 4);
	}
	
	/**
	 * Searches database according to given set of filters, sorters, pagination settings and queried entity.
	 * Returns only top (root) elements. Suggested for Tree panel.
	 *
	 * @param <T> Queried class
	 * @param filters Filters to be applied
	 * @param sorters Sorters to be applied
	 * @param type Entity class
	 * @param alias Table alias
	 * @param tableName Entity table name
	 * @param joins Join clause
	 * @param start Pagination parameter
	 * @param limit Pagination parameter
	 * @return Resulting list of items
	 */
	public <T> CountedResult<T> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Class<T> type, String alias, String tableName,
		String joins, Integer start, Integer limit) {	
		Timer timer = Timer.start();
		CountedResult<T> items = findRoots(filters, sorters, type, alias, tableName, joins, start, limit, false);
		timer.stop();
		log.debug(timer.buildMessage("findRoots"));
		timer = Timer.start();
		Long total = findRoots(filters, sorters, type, alias, tableName, joins, start, limit, true).getTotal();	
		timer.stop();
		log.debug(timer.buildMessage("countRoots"));
		items.setTotal(total);
		return items;
	}
	
	private <T> CountedResult<T> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Class<T> type, String alias, String tableName,
		String joins, Integer start, Integer limit, boolean count) {
		if (filters == null)
			filters = new ArrayList<>();
		StringBuilder sb = buildFindRootsQuery(filters, sorters, alias, tableName, joins, count);
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		Long userId = cs.getUserId(ctx.getLoggedUser());
		query.setParameter("userId", userId);
		query.setParameter("objectType", ObjectPermissionType.getType(type).toString());
		query.setParameter("permRead", PermissionValue.getBound());
		setParameters(filters, query);
		List<T> items = null;
		Long total = null;
		if (count) {
			query.addScalar("cnt", StandardBasicTypes.LONG);
			total = (Long) query.uniqueResult();
		} else {			
			setLimits(start, limit, query);
			query.addEntity(alias, type);
			addPermissionScalars(query);
			query.setResultTransformer(new ItemSumPermissionTransformer());	
			items = query.list();			
			total = (long) items.size();
		}
		return new CountedResult<T>(total, items);
	}

	private StringBuilder buildFindRootsQuery(List<SQLFilter> filters, List<Sorter> sorters, String alias,
		String tableName, String joins, boolean count) {
		
		StringBuilder sb = new StringBuilder();
		if (count) {
			sb.append("select count(distinct " + alias + ".id) as cnt ");
		} else {
			sb.append("select distinct {" + alias + ".*},");
			selectAcl(sb);	
		}
		sb.append("from " + tableName +  " " + alias + " ");
		joinObjectPermission(sb,"acl",alias);
		joinLevel(sb,tableName, alias);
		sb.append(joins);
		sb.append("where ");
		buildPermissionWhere(sb, alias, "acl");
		sb.append("and perm_read>:permRead ");
		whereTopLevelWithPermission(sb, alias, tableName);
		if (!filters.isEmpty()) {
			sb.append("and ");
			buildWhere(sb, filters);
		}
		if (!count)
			sb.append(" group by " + alias + ".id");
		if (!count)
			buildOrder(sb, sorters, alias, true);

		log.debug("Zapytanie: {}", sb);
		return sb;
	}
	
	private void joinLevel(StringBuilder sb, String tableName, String itemAlias) {
		// @formatter:off
		sb.append("join (  ");
		sb.append("select min(item.level) as min_lvl,item.branchid from ");
		sb.append(tableName);
		sb.append(" item ");
		sb.append("left join pm_mpp_object_permission acl on acl.object_id=item.id ");
		sb.append("where ");
		buildPermissionWhere(sb, "item", "acl");
		sb.append("and perm_read>:permRead group by item.branchid ) lvl on lvl.branchid=" + itemAlias + ".branchid ");
		// @formatter:on
	}
	
	
	/**
	 * Fragment of SQL query, which joins the {@link ObjectPermission} table. 
	 * @param sb given query
	 * @param aclAlias alias name of {@link ObjectPermission} table
	 * @param itemAlias alias name of table, referred to by {@link ObjectPermission}s
	 */
	public void joinObjectPermission(StringBuilder sb, String aclAlias, String itemAlias) {
		String query = "left join pm_mpp_object_permission @alias@ on @alias@.object_id=@item@.id ";
		sb.append(query.replaceAll("@alias@", aclAlias).replaceAll("@item@", itemAlias));
	}
	
	private void whereTopLevelWithPermission(StringBuilder sb, String alias, String tableName) {
		sb.append("and " + alias + ".level = lvl.min_lvl ");
	}

	public Long countRoots(Class<?> type, String alias, String tableName) {
		return findRoots(null, null, type, alias, tableName, "", null, null).getTotal();
	}
	
}
