/*
 * Finds the login of the user who most recently took part in a given activity of the current
 * process's definition, and stores it in a workflow variable. execute resolves the process
 * definition id and turns the optional variables into a map from id to value. getTaskExecutor
 * builds native SQL against the definition's `pm_idx_` table joined with `activities`, adding one
 * equality filter per map entry. It limits the result to ten rows in a syntax chosen from the
 * configured Shark JDBC driver. It returns the first `resourceId`, newest first, that the user
 * service resolves to a user, or an empty string.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.Shark;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Application
public class GetLastExecutorTask {

    private static final Logger log = LoggerFactory.getLogger(GetLastExecutorTask.class);

    /**
     * Compared with the Shark JDBC driver property to choose the row-limiting SQL syntax; any
     * other driver gets an unlimited query.
     */
    private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
    private static final String POSTGRESQL_DRIVER = "org.postgresql.Driver";
    private static final String SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Declares three parameters; only `vars-param` is optional.
        builder.id("get-last-executor-task") //
                .name("application.get-last-executor-task.name") //
                .description("application.get-last-executor-task.desc") //
                .category(Categories.TOOLS_FOR_PROCESS) //
                .icon(SilkIconPack.USER_SUIT) //
                .documentationLink("https://plusworkflow.helpdocsonline.com/{PROPROFS_LANGUAGE}login-of-the-last-user") //


                .parameter() //
                .id("task-id") //
                .name("application.get-last-executor-task.param.task-id.name") //
                .type(Types.STRING) //
                .create() //

                .parameter() //
                .id("var-to-save-login") //
                .name("application.get-last-executor-task.param.var-to-save-login.name") //
                .type(Types.VARIABLE) //
                .create()

                .parameter()
                .id("vars-param").name("application.get-last-executor-task.param.vars-param.name") //
                .type(Types.VARIABLE_ARRAY).optional()
                .create();
    }


    /**
     * Writes the resolved login, or an empty string when nothing matches, into `toSaveLoginVar`.
     */
    public void execute(@Param("task-id") String taskId, //
                        @Param("var-to-save-login") Variable toSaveLoginVar, //
                        @Param("vars-param") Variable[] varsParameters,
                        ApplicationContext appContext) {


        com.valdador.pwfl.workflow.process.Process process = ServiceFactory.getProcessService().getProcess(appContext.getProcessId(), "processDefinition");
        // The definition id becomes part of the index table name in the query.
        String processDefId = process.getProcessDefinition().getProcessDefinitionId();


        // Each variable id is used both as a column name and as a named parameter; a repeated id
        // keeps the last value put.
        Map<String, Object> hmSearchMap = new HashMap<>();

        for (Variable variable : varsParameters) {
            hmSearchMap.put(variable.getId(), variable.getValue());
        }

        // Rows are ordered by `laststatetime` descending, so the most recent executor is checked
        // first.
        String login = getTaskExecutor(processDefId, taskId, hmSearchMap, "laststatetime");

        toSaveLoginVar.setValue(login);
    }


    /**
     * Builds, runs and filters the executor query, returning the first row whose `resourceId`
     * belongs to an existing user, or an empty string.
     */
    private String getTaskExecutor(String processDefId, String activityName, Map<String, Object> hmSearchMap, String orderBy) {
        log.debug(MessageFormat.format("getTaskExecutor processDefId:{0},activityName:{1},hmSearchMap:{2}", processDefId, activityName, hmSearchMap.toString()));
        String driver = Shark.getInstance().getProperties().getProperty("DatabaseManager.DB.sharkdb.JdbcDriver");

        String result = "";


        StringBuilder query = new StringBuilder();
        // Oracle and SQL Server wrap the inner query in an outer SELECT so the row limit applies
        // after ordering; the closing parenthesis is appended in the switch below.
        if (driver.equals(ORACLE_DRIVER)) {
            query.append("SELECT * FROM (");
        } else if (driver.equals(SQLSERVER_DRIVER)) {
            query.append("SELECT * FROM (");
        }

        // `{0}` becomes the definition id, so an id of `abc` queries table `pm_idx_abc`; `1000007`
        // is matched as given.
        query.append(MessageFormat.format("SELECT DISTINCT pmidx.processid, resourceId, laststatetime FROM pm_idx_{0} pmidx " //
                + "JOIN activities a ON a.processid = pmidx.processid " //
                + "WHERE a.activitydefinitionid = :activityDefId AND a.state=1000007 " //
                + "AND resourceId IS NOT NULL ", processDefId));


        for (String key : hmSearchMap.keySet()) {
            // A key `status` appends ` AND status =:status`, which is bound to the map value
            // further down.
            query.append(MessageFormat.format(" AND {0} =:{0}", key));
        }


        // With orderBy `laststatetime`, PostgreSQL gets `ORDER BY laststatetime DESC LIMIT 10`.
        // Oracle gets `... DESC) WHERE ROWNUM <= 10` around the wrapped query. SQL Server gets `)
        // AS alias ORDER BY ... OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY`.
        switch (driver) {
            case POSTGRESQL_DRIVER:
                query.append(MessageFormat.format(" ORDER BY {0} DESC LIMIT 10", orderBy));
                break;
            case ORACLE_DRIVER:
                query.append(MessageFormat.format(" ORDER BY {0} DESC) WHERE ROWNUM <= 10", orderBy));
                break;
            case SQLSERVER_DRIVER:
                query.append(MessageFormat.format(") AS alias ORDER BY {0} DESC OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY", orderBy));
                break;
            default:
                query.append(MessageFormat.format(" ORDER BY {0} DESC", orderBy));
        }

        SQLBuilder sqlBuilder = new SQLBuilder(query.toString());
        // Only `resourceId` is declared as a scalar, and the result rows are read by that key.
        sqlBuilder.addScalar("resourceId", StandardBasicTypes.STRING);
        sqlBuilder.setParameter("activityDefId", activityName);

        // Binds every filter placeholder appended earlier from the same map, so names and values
        // stay paired.
        for (Map.Entry<String, Object> entry : hmSearchMap.entrySet()) {
            sqlBuilder.setParameter(entry.getKey(), entry.getValue());
        }
        SQLFinder finder = FinderFactory.getSQLFinder();
        log.debug(sqlBuilder.buildQuery());
        List<Map<String, Object>> data = finder.find(sqlBuilder);

        if (data != null && data.size() > 0) {
            // Skips resource ids with no user record; if none of the up to ten rows resolves, the
            // empty result remains.
            for (Map<String, Object> map : data) {
                String resourceId = (String) map.get("resourceId");

                if (null != ServiceFactory.getUserService().getUser(resourceId)) {
                    result = resourceId;
                    break;
                }
            }
        }

        log.debug(MessageFormat.format("getTaskExecutor resourceId:{0}", result));

        return result;
    }

}
