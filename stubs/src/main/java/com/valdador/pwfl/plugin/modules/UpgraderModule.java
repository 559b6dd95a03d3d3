// Stand-in for the workflow server's "upgrader" module: runs the plugin's change task once per installation, when the module is first enabled.
package com.valdador.pwfl.plugin.modules;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.ValidationErrors;

import org.h2.tools.RunScript;

/**
 * {@code <upgrader key="..." class="task class"/>}: the task runs with a database connection in
 * its {@link ChangeContext}; the change is committed when it succeeds, else rolled back.
 * {@code <upgrader key="..." script="SQL script of the plugin archive"/>}: the script runs on the
 * system database the same way, when the module is initialised (before the plugin's context
 * starts). A class that is a Liquibase custom change runs as Liquibase runs it, on the system
 * database.
 */
public class UpgraderModule extends ModuleSupport<Void> {

    private String taskClass;

    private String script;

    @Override
    protected void initModule() throws PluginsException {
        script = ModuleHelper.getAttribute("script", getDefinition(), true);
        taskClass = ModuleHelper.getAttribute(ModuleHelper.CLASS_ATTR, getDefinition(), script != null);
        // a script needs nothing of the plugin's context: it runs before the context starts, so
        // the plugin's beans find their tables when they start
        if (script != null) {
            enable();
        }
    }

    /**
     * The changes run are recorded in the system database they changed.
     */
    @Override
    public void enable() throws PluginsException {
        String done = getKey().getCompleteKey();
        try (Connection connection = DataSourceFactory.getDataSource().getConnection()) {
            if (isRecorded(connection, done)) {
                return;
            }
            connection.setAutoCommit(false);
            if (script != null) {
                try (Reader reader = new InputStreamReader(getPlugin().getResource(script).getInputStream(), StandardCharsets.UTF_8)) {
                    RunScript.execute(connection, reader);
                    connection.commit();
                } catch (Exception e) {
                    connection.rollback();
                    throw e;
                }
                record(connection, done);
                return;
            }
            Object change = getPlugin().getContext().getAutowireCapableBeanFactory()
                    .createBean(getPlugin().getClassLoader().loadClass(taskClass));
            if (change instanceof CustomTaskChange) {
                runLiquibaseChange((CustomTaskChange) change, connection);
                record(connection, done);
                return;
            }
            Task task = (Task) change;
            ChangeContext.set(connection);
            try {
                task.run();
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                task.rollback();
                throw e;
            } finally {
                ChangeContext.set(null);
            }
            record(connection, done);
        } catch (Exception e) {
            throw new PluginsException("Upgrade " + (script != null ? "script [" + script : "task [" + taskClass) + "] of [" + getPlugin() + "] failed", e);
        }
    }

    /**
     * A Liquibase custom change: set up, validated and run on the system database; committed when
     * it succeeds, else rolled back.
     */
    private static void runLiquibaseChange(CustomTaskChange change, Connection connection) throws Exception {
        Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
        try {
            change.setUp();
            ValidationErrors errors = change.validate(database);
            if (errors != null && errors.hasErrors()) {
                throw new CustomChangeException(errors.toString());
            }
            change.execute(database);
            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            throw e;
        }
    }

    private static boolean isRecorded(Connection connection, String change) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS pm_upgrader_changes (change_key VARCHAR(512) PRIMARY KEY)");
        }
        try (PreparedStatement query = connection.prepareStatement("SELECT 1 FROM pm_upgrader_changes WHERE change_key = ?")) {
            query.setString(1, change);
            try (ResultSet result = query.executeQuery()) {
                return result.next();
            }
        }
    }

    private static void record(Connection connection, String change) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO pm_upgrader_changes (change_key) VALUES (?)")) {
            insert.setString(1, change);
            insert.executeUpdate();
        }
        connection.commit();
    }
}
