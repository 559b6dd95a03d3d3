/*
 * Pairs a JDBC connection with a flag recording whether it came from an internal data source.
 * Closing the wrapper closes the connection, so the wrapper works with try-with-resources.
 */
package com.valdador.plugin.datasource.jdbc.connection;

import java.io.Closeable;
import java.sql.Connection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@Getter
@RequiredArgsConstructor
public class ConnectionWrapper implements Closeable {

    private final Connection connection;
    private final Boolean isInternalDatasourceConnection;

    @Override
    @SneakyThrows
    public void close() {
        connection.close();
    }
}
