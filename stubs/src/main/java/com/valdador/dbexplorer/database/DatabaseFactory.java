// Stands in for the database explorer's database factory: a database over a connection string.
package com.valdador.dbexplorer.database;

import com.valdador.dbexplorer.alias.Alias;

public class DatabaseFactory {

	/** The account of the server's own database (see HostDatabase). */
	private static final String SYSTEM_USER = "sa";

	/** The database the connection string points to; systemDatabase tells the server's own database, opened with its account. */
	public Database create(ConnectionString connectionString, boolean systemDatabase) {
		return new Database(systemDatabase ? new Alias(null, connectionString, SYSTEM_USER, "") : new Alias(connectionString, false));
	}
}
