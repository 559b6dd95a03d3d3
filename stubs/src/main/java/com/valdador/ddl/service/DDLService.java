// Stands in for the workflow server's DDL library: changes to the tables of the system database.
package com.valdador.ddl.service;

import com.valdador.ddl.column.Column;
import com.valdador.ddl.table.Table;

public interface DDLService {

	void createTable(Table table);

	void dropTable(String tableName);

	void addColumn(String tableName, Column column);

	void dropColumn(String tableName, String columnName);

	void addForeignKey(String tableName, String column, String referencedTable, String referencedColumn);
}
