// Stands in for the server's database connection settings.
package com.valdador.cuf.database.config;

public class DatabaseConfig {

	private final String name;
	private String url;
	private String userName;
	private String password;
	private String driverClassName;
	private String dialectClassName;

	public DatabaseConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getDialectClassName() {
		return dialectClassName;
	}

	public void setDialectClassName(String dialectClassName) {
		this.dialectClassName = dialectClassName;
	}
}
