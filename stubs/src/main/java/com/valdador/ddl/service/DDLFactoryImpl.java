// Stands in for the workflow server's DDL library: the DDL service and column factory of the system database.
package com.valdador.ddl.service;

import com.valdador.ddl.column.ColumnFactory;

public class DDLFactoryImpl implements DDLFactory {

	private final DDLService ddlService = new DDLServiceImpl();
	private final ColumnFactory columnFactory = new ColumnFactory();

	@Override
	public DDLService getDDLService() {
		return ddlService;
	}

	@Override
	public ColumnFactory getColumnFactory() {
		return columnFactory;
	}
}
