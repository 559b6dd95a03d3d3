// Stands in for the workflow server's DDL library: runs the table changes on the system database, in the running transaction's connection if there is one.
package com.valdador.ddl.service;

import com.valdador.ddl.column.Column;
import com.valdador.ddl.table.Table;
import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceUtils;

public class DDLServiceImpl implements DDLService {

	@Override
	public void createTable(Table table) {
		List<String> columns = new ArrayList<>();
		for (Column column : table.getColumns()) {
			columns.add(column.toSql());
		}
		execute("CREATE TABLE " + table.getName() + " (" + String.join(", ", columns) + ")");
	}

	@Override
	public void dropTable(String tableName) {
		execute("DROP TABLE " + tableName);
	}

	@Override
	public void addColumn(String tableName, Column column) {
		execute("ALTER TABLE " + tableName + " ADD COLUMN " + column.toSql());
	}

	@Override
	public void dropColumn(String tableName, String columnName) {
		execute("ALTER TABLE " + tableName + " DROP COLUMN " + columnName);
	}

	@Override
	public void addForeignKey(String tableName, String column, String referencedTable, String referencedColumn) {
		execute("ALTER TABLE " + tableName + " ADD FOREIGN KEY (" + column + ") REFERENCES " + referencedTable + " ("
				+ referencedColumn + ")");
	}

	private void execute(String ddl) {
		DataSource dataSource = DataSourceFactory.getDataSource();
		Connection connection = DataSourceUtils.getConnection(dataSource);
		try (Statement statement = connection.createStatement()) {
			statement.execute(ddl);
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot run [" + ddl + "]", e);
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}
}
