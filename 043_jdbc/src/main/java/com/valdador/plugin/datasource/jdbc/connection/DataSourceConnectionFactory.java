/*
 * Opens a JDBC connection for a connection id, trying two sources in turn. An id with three
 * '&'-separated parts is treated as external. Its plugin id selects config entries from the
 * platform service, its entry and config ids narrow these to one config, and DriverManager opens
 * that config's URL with its credentials. An id that does not split this way makes
 * ExternalConnectionIdHolder throw InvalidAttributeValueException, and the id is then handed to
 * DataSourceFactory as an internal connection.
 */
package com.valdador.plugin.datasource.jdbc.connection;

import com.valdador.plugin.datasource.jdbc.common.JdbcDatasourcesUtils;
import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigEntry;
import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigService;
import com.valdador.pwfl.plugin.modules.dbconfig.DatabaseConnectionConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import javax.naming.directory.InvalidAttributeValueException;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataSourceConnectionFactory {

    @Autowired
    private DataSourceFactory dataSourceFactory;

    @Autowired
    private DatabaseConnectionConfigService databaseConnectionConfigService;

    /**
     * The flag records which path was used: false for external, true for internal. Only the parse
     * failure triggers the fallback. A well-formed id whose lookup fails propagates as a
     * RuntimeException instead.
     */
    public ConnectionWrapper getDataSourceConnection(String connectionId) throws SQLException {
        try {
            return new ConnectionWrapper(getExternalDataSourceConnection(connectionId), false);
        } catch (InvalidAttributeValueException ex) {
            return new ConnectionWrapper(getInternalDataSourceConnection(connectionId), true);
        }
    }

    @SuppressWarnings("PMD.InsufficientStringBufferDeclaration")
    private Connection getExternalDataSourceConnection(String connectionId) throws SQLException, InvalidAttributeValueException {
        ExternalConnectionIdHolder idHolder = new ExternalConnectionIdHolder(connectionId);

        List<DatabaseConnectionConfigEntry> connectionEntries =
                databaseConnectionConfigService.getConfigsByPluginId(idHolder.getPluginId());

        // An empty list for the plugin and an unmatched entry id both raise the same message. Only
        // a missing config id gets its own message.
        if (connectionEntries.isEmpty()) {
            throw new RuntimeException("There are no registered database connections in plugin: " + idHolder.getPluginId() + "!");
        }

        DatabaseConnectionConfigEntry connectionConfigEntry = connectionEntries.stream()
                .filter(connectionEntry -> connectionEntry.getId().equals(idHolder.getEntryId()))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("There are no registered database connections in plugin: " + idHolder.getPluginId() + "!"));

        DatabaseConnectionConfig connectionConfig = connectionConfigEntry.getConfigs().stream()
                .filter(connection -> connection.getId().equals(idHolder.getConfigId()))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("No connection with id: '" + idHolder.getConfigId() + "' registred in plugin " + idHolder.getPluginId() + "!"));

        // The stored URL goes through the same SQL Server resolver that DataSourceFactory applies
        // before connecting.
        String resolvedUrl = JdbcDatasourcesUtils.resolveSqlServerConnectionUrl(connectionConfig.getJdbcUrl());

        return DriverManager.getConnection(resolvedUrl,
                connectionConfig.getUsername(),
                connectionConfig.getPassword());
    }

    /**
     * Each call builds a DataSource for the id and opens a new connection from it. The caller owns
     * that connection through the wrapper.
     */
    private Connection getInternalDataSourceConnection(String connectionId) throws SQLException {
        DataSource datasource = dataSourceFactory.getDataSource(connectionId);
        return datasource.getConnection();
    }

}
