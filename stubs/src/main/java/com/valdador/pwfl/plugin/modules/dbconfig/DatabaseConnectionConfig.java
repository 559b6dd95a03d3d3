// Stand-in for the workflow server's database connection declared by a plugin module: how to connect to one database.
package com.valdador.pwfl.plugin.modules.dbconfig;

public class DatabaseConnectionConfig {

	private final String id;
	private final String name;
	private final String driverClassName;
	private final String jdbcUrl;
	private final String username;
	private final String password;

	public DatabaseConnectionConfig(String id, String name, String driverClassName, String jdbcUrl, String username, String password) {
		this.id = id;
		this.name = name;
		this.driverClassName = driverClassName;
		this.jdbcUrl = jdbcUrl;
		this.username = username;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
