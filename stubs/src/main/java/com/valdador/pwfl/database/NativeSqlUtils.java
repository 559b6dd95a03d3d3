// Stands in for the workflow server's native SQL helpers: the system database is SQL Server (the embedded one runs in its mode).
package com.valdador.pwfl.database;

public final class NativeSqlUtils {

	private NativeSqlUtils() {
	}

	public static DatabaseType getDatabaseType() {
		return DatabaseType.MSSQL;
	}
}
