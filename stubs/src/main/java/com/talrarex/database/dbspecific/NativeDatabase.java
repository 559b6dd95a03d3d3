// Stands in for the workflow server's choice of database-specific SQL support: the server's database is SQL Server (the embedded one runs in its mode).
package com.talrarex.database.dbspecific;

public final class NativeDatabase {

	private static final NativeSql SQL_SERVER = new SqlServerNativeSql();

	private NativeDatabase() {
	}

	public static NativeSql getImplementation() {
		return SQL_SERVER;
	}

	/** SQL Server: a boolean is a bit, which takes the boolean as it is. */
	private static class SqlServerNativeSql extends MicrosoftSQLServer2008 {

		@Override
		public Object getBooleanValue(boolean value) {
			return value;
		}
	}
}
