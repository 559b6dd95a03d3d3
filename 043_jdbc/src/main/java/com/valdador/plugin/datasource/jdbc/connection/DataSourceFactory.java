/*
 * Builds a javax.sql.DataSource for a connection stored through ConnectionService. The stored URL
 * goes through the SQL Server resolver and the stored password is decrypted with TextCipher. The
 * driver class comes from JdbcDriversLoader, so drivers added at runtime can be used.
 */
package com.valdador.plugin.datasource.jdbc.connection;

import com.talrarex.security.TextCipher;
import com.valdador.plugin.datasource.jdbc.common.JdbcDatasourcesUtils;
import com.valdador.plugin.datasource.jdbc.db.ConnectionConfiguration;
import com.valdador.plugin.datasource.jdbc.db.ConnectionService;
import com.valdador.plugin.datasource.jdbc.exception.ConnectionNotExistsException;
import com.valdador.plugin.datasource.jdbc.exception.InvalidConnectionException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DataSourceFactory {

    @Autowired
    private ConnectionService connectionService;

    @Autowired
    private JdbcDriversLoader jdbcDriversLoader;

    /**
     * A missing connection raises ConnectionNotExistsException before the try block, so it is not
     * wrapped. Any failure while building, such as an unknown driver class or a decryption error,
     * is logged and rethrown as InvalidConnectionException.
     */
    public DataSource getDataSource(String connectionId) {
        ConnectionConfiguration connection = connectionService.getConnection(connectionId);
        if (connection == null) {
            throw new ConnectionNotExistsException("Connection [" + connectionId + "] does not exist in database.");
        }
        try {
            return getDataSource(connection);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new InvalidConnectionException("Could not prepare data source", e);
        }
    }

    public DataSource getDataSource(ConnectionConfiguration connection)
            throws Exception {
		// SimpleDriverDataSource opens a new physical connection on each getConnection call and
		// does no pooling.
		SimpleDriverDataSource dataSource = new SimpleDriverDataSource();

        String resolvedUrl = JdbcDatasourcesUtils.resolveSqlServerConnectionUrl(connection.getUrl());
		dataSource.setUrl(resolvedUrl);
        dataSource.setUsername(connection.getUsername());
        dataSource.setPassword(TextCipher.decrypt(connection.getPassword()));
		dataSource.setDriverClass(jdbcDriversLoader.getDriver(connection.getDriverClassName()));

        return dataSource;
	}

}
