/*
 * Finds the user who most recently worked on a given activity in other processes of the same
 * definition whose variables match a set of filters. The GET endpoint resolves the definition id
 * from the process id and parses the filter JSON. getTaskExecutor then builds a SQL query over the
 * definition's pm_idx_ table joined to activities, choosing limit syntax by the JDBC driver, and
 * binds the filters as named parameters. It returns the first resource id the user service still
 * resolves, or an empty string.
 */
package com.valdador.plugin.tools.servlet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.Shark;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class GetLastExecutorTaskController {

	private static final Logger log = LoggerFactory.getLogger(GetLastExecutorTaskController.class);
	
	/**
	 * Compared against the driver configured for Shark to pick the wrapping and row-limit syntax;
	 * any other driver gets an unlimited query.
	 */
	private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	private static final String POSTGRESQL_DRIVER = "org.postgresql.Driver";
	private static final String SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	
	@RequestMapping(value = "/executor/getlogin", method = RequestMethod.GET)
	@ResponseBody
	public String getExecutorLogin(@RequestParam("task") String taskId,
	                               @RequestParam("varParamJson") String varParamsJson,
	                               @RequestParam("processId") String processId) {
		// The process itself is only used to reach its definition id, which names the index table
		// queried below.
		com.valdador.pwfl.workflow.process.Process process = ServiceFactory.getProcessService().getProcess(processId, new String[]{"processDefinition"});
		String processDefId = process.getProcessDefinition().getProcessDefinitionId();
		
		Type type = new TypeToken<Map<String, Object>>() {
		}.getType();
		// Gson parses every JSON number in this map as a Double, so numeric filters are bound as
		// Double values.
		Map<String, Object> hmSearchMap = new Gson().fromJson(varParamsJson, type);
		
		// Ordering by laststatetime descending puts the most recent matching activity first.
		return getTaskExecutor(processDefId, taskId, hmSearchMap, "laststatetime");
	}

	/**
	 * The result is the resourceId of the first row, among at most 10 newest rows on the supported
	 * drivers, whose user lookup is non-null. It is "" when nothing matches.
	 */
	private String getTaskExecutor(String processDefId, String activityName,Map<String, Object> hmSearchMap,String orderBy) {

		log.debug("getTaskExecutor processDefId:"+processDefId+",activityName:"+activityName+",hmSearchMap:"+hmSearchMap.toString());

		String resourceId = "";
		String driver = Shark.getInstance().getProperties().getProperty("DatabaseManager.DB.sharkdb.JdbcDriver");
		
		StringBuilder queryBuilder = new StringBuilder();
		// Oracle and SQL Server open an outer SELECT here so the row limit can be applied after
		// ordering; the switch below closes the parenthesis.
		if (driver.equals(ORACLE_DRIVER)) {
			queryBuilder.append("SELECT * FROM (");
		} else if (driver.equals(SQLSERVER_DRIVER)) {
			queryBuilder.append("SELECT * FROM (");
		}
		
		queryBuilder.append(MessageFormat.format("SELECT DISTINCT pmidx.processid, resourceId, laststatetime "
											   + "FROM pm_idx_{0} pmidx "
											   + "JOIN activities a ON a.processid = pmidx.processid "
											   + "WHERE a.activitydefinitionid = :activityDefId "
											   + "AND a.state=1000007 "
											   + "AND resourceId IS NOT NULL ", processDefId));
		
		for (Iterator<Map.Entry<String, Object>> iterator = hmSearchMap.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, Object> parameter = iterator.next();
			// variable names are put into the SQL text as column names, so only plain identifiers are accepted
			if (parameter.getKey() == null || !parameter.getKey().matches("\\w+")) {
				throw new IllegalArgumentException("Invalid variable name: " + parameter.getKey());
			}
			// Oracle stores an empty string as NULL, so "= ''" would never match; null or empty
			// filters become IS NULL. Removing the entry keeps it out of the parameter binding
			// below.
			if (driver.equals(ORACLE_DRIVER)
					&& isNullOrEmpty(parameter.getValue())) {
				queryBuilder.append(MessageFormat.format(" AND {0} IS NULL", parameter.getKey()));
				iterator.remove();
			} else {
				// The key serves as both column and parameter name, e.g. {"status":"new"} adds "
				// AND status = :status".
				queryBuilder.append(MessageFormat.format(" AND {0} = :{1}", parameter.getKey(), parameter.getKey()));
			}
		}

		// With Postgres the query ends "ORDER BY laststatetime DESC LIMIT 10". Oracle closes the
		// inner query and keeps ROWNUM <= 10 of the ordered rows. SQL Server needs the alias for
		// the derived table before OFFSET/FETCH.
		switch(driver){
			case POSTGRESQL_DRIVER:
				queryBuilder.append(MessageFormat.format(" ORDER BY {0} DESC LIMIT 10", orderBy));
				break;
			case ORACLE_DRIVER:
				queryBuilder.append(MessageFormat.format(" ORDER BY {0} DESC) WHERE ROWNUM <= 10", orderBy));
				break;
			case SQLSERVER_DRIVER:
				queryBuilder.append(MessageFormat.format(") AS alias ORDER BY {0} DESC OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY", orderBy));
				break;
			default:
				queryBuilder.append(MessageFormat.format(" ORDER BY {0} DESC", orderBy));
				break;
		}

		SQLBuilder sqlBuilder = new SQLBuilder(queryBuilder.toString());
		sqlBuilder.setParameter("activityDefId", activityName);
		// Declaring resourceId as a string scalar is what lets the cast to String below succeed.
		sqlBuilder.addScalar("resourceId", StandardBasicTypes.STRING);

		// Only entries still in the map have a placeholder, because the Oracle null or empty ones
		// were removed above.
		for (Map.Entry<String, Object> entry : hmSearchMap.entrySet()) {
			sqlBuilder.setParameter(entry.getKey(), entry.getValue());
		}
		SQLFinder finder = FinderFactory.getSQLFinder();
		log.debug(sqlBuilder.buildQuery());
		List<Map<String, Object>> data = finder.find(sqlBuilder);

		// Rows arrive newest first, so the loop stops at the most recent executor whose user
		// lookup returns non-null and skips any older ones.
		if (data != null && data.size() > 0) {
			for (Map<String, Object> map : data) {
				String executor = (String) map.get("resourceId");
				if (null != ServiceFactory.getUserService().getUser(executor, new String[]{})) {
					resourceId = executor;
					break;
				}
			}
		}
		log.debug("getTaskExecutor resourceId:"+resourceId);
		return resourceId;
	}

	/**
	 * Only null and "" count as empty; "  " or a number such as 0.0 are bound as values.
	 */
	private boolean isNullOrEmpty(Object value) {
		return (value == null || value instanceof String && StringUtils.isEmpty((String) value));
	}
}
