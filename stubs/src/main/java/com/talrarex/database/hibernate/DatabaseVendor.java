// Stands in for the workflow server's DatabaseVendor: the kinds of database the server runs on, with their Hibernate dialects.
package com.talrarex.database.hibernate;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.dialect.PostgreSQL82Dialect;
import org.hibernate.dialect.SQLServer2012Dialect;

public enum DatabaseVendor {
	MSSQL(SQLServer2012Dialect.class), ORACLE(Oracle10gDialect.class), POSTGRESQL(PostgreSQL82Dialect.class);

	private final Class<? extends Dialect> dialect;

	DatabaseVendor(Class<? extends Dialect> dialect) {
		this.dialect = dialect;
	}

	public Class<? extends Dialect> getDialect() {
		return dialect;
	}
}
