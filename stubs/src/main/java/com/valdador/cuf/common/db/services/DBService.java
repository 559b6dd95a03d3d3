// Stand-in for the workflow server's database service: reads a table's columns and writes rows into a table of a database the server knows (the stand-in knows its own database).
package com.valdador.cuf.common.db.services;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DBService {

    /**
     * The table's columns and their type names as SQL Server names them (INFORMATION_SCHEMA.COLUMNS.DATA_TYPE:
     * date, float, int, varchar, ...), in column order.
     *
     * @throws IllegalArgumentException for an unknown database or table
     */
    public Map<String, String> getTableSchema(String dbName, String schemaName, String tableName) {
        Map<String, String> columns = new LinkedHashMap<>();
        try (Connection connection = connection(dbName);
                ResultSet result = connection.getMetaData().getColumns(connection.getCatalog(), schemaName, tableName, null)) {
            while (result.next()) {
                columns.put(result.getString("COLUMN_NAME"), sqlServerType(result.getString("TYPE_NAME")));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        if (columns.isEmpty()) {
            throw new IllegalArgumentException("No table " + schemaName + "." + tableName + " in database " + dbName);
        }
        return columns;
    }

    /** SQL Server's name of a type of the embedded database. */
    private static String sqlServerType(String typeName) {
        switch (typeName.toUpperCase()) {
            case "DOUBLE PRECISION":
                return "float";
            case "INTEGER":
                return "int";
            case "CHARACTER VARYING":
                return "varchar";
            case "CHARACTER":
                return "char";
            case "TIMESTAMP":
                return "datetime";
            case "BOOLEAN":
                return "bit";
            default:
                return typeName.toLowerCase();
        }
    }

    public void insertData(String dbName, String schemaName, String tableName, List<Map<String, Object>> rows) {
        write(dbName, connection -> insert(connection, schemaName, tableName, rows));
    }

    /**
     * Updates the rows whose key columns match; a row that matches none is inserted.
     */
    public void upsertData(String dbName, String schemaName, String tableName, String[] keyColumns, List<Map<String, Object>> rows) {
        write(dbName, connection -> {
            for (Map<String, Object> row : rows) {
                List<String> keys = List.of(keyColumns);
                List<String> values = row.keySet().stream().filter(column -> !keys.contains(column)).collect(Collectors.toList());
                String sql = "UPDATE " + table(schemaName, tableName) + " SET "
                        + values.stream().map(column -> column + " = ?").collect(Collectors.joining(", "))
                        + " WHERE " + keys.stream().map(column -> column + " = ?").collect(Collectors.joining(" AND "));
                List<Object> arguments = new ArrayList<>();
                values.forEach(column -> arguments.add(row.get(column)));
                keys.forEach(column -> arguments.add(row.get(column)));
                if (values.isEmpty() || execute(connection, sql, arguments) == 0) {
                    insert(connection, schemaName, tableName, List.of(row));
                }
            }
        });
    }

    /**
     * Replaces all rows of the table with the given ones.
     */
    public void overwriteData(String dbName, String schemaName, String tableName, List<Map<String, Object>> rows) {
        write(dbName, connection -> {
            execute(connection, "DELETE FROM " + table(schemaName, tableName), List.of());
            insert(connection, schemaName, tableName, rows);
        });
    }

    private void insert(Connection connection, String schemaName, String tableName, List<Map<String, Object>> rows)
            throws SQLException {
        for (Map<String, Object> row : rows) {
            List<String> columns = new ArrayList<>(row.keySet());
            String sql = "INSERT INTO " + table(schemaName, tableName) + " (" + String.join(", ", columns) + ") VALUES ("
                    + columns.stream().map(column -> "?").collect(Collectors.joining(", ")) + ")";
            execute(connection, sql, columns.stream().map(row::get).collect(Collectors.toList()));
        }
    }

    private static int execute(Connection connection, String sql, List<Object> arguments) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < arguments.size(); i++) {
                statement.setObject(i + 1, arguments.get(i));
            }
            return statement.executeUpdate();
        }
    }

    private static String table(String schemaName, String tableName) {
        return schemaName == null || schemaName.isEmpty() ? tableName : schemaName + "." + tableName;
    }

    /**
     * One transaction: all rows are written, or none.
     */
    private void write(String dbName, Work work) {
        try (Connection connection = connection(dbName)) {
            connection.setAutoCommit(false);
            try {
                work.run(connection);
                connection.commit();
            } catch (SQLException | RuntimeException e) {
                connection.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Connection connection(String dbName) throws SQLException {
        Connection connection = HostDatabase.dataSource().getConnection();
        if (!connection.getCatalog().equalsIgnoreCase(dbName)) {
            connection.close();
            throw new IllegalArgumentException("Unknown database " + dbName);
        }
        return connection;
    }

    private interface Work {
        void run(Connection connection) throws SQLException;
    }
}
