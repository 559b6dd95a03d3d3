// Stands in for the workflow server's DDL library: the DDL service and column factory of the system database.
package com.valdador.ddl.service;

import com.valdador.ddl.column.ColumnFactory;

public interface DDLFactory {

	DDLService getDDLService();

	ColumnFactory getColumnFactory();
}
