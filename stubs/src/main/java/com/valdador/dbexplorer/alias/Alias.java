// Stands in for the database explorer's alias: a connection, possibly to the server's own database.
package com.valdador.dbexplorer.alias;

import com.valdador.dbexplorer.database.ConnectionString;

public class Alias {

	private final ConnectionString connectionString;
	private final boolean systemAlias;
	private String name;
	private String userName;
	private String password;

	public Alias(ConnectionString connectionString, boolean systemAlias) {
		this.connectionString = connectionString;
		this.systemAlias = systemAlias;
	}

	/** An alias the administrator defines: its name, connection and account. */
	public Alias(String name, ConnectionString connectionString, String userName, String password) {
		this(connectionString, false);
		this.name = name;
		this.userName = userName;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public Boolean getIsSystemAlias() {
		return systemAlias;
	}

	public ConnectionString getWrappedConnectionString() {
		return connectionString;
	}

	public ConnectionString getConnectionString() {
		return connectionString;
	}
}
