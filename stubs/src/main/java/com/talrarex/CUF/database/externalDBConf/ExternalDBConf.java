// Stands in for the workflow server's configuration of an outside database: its name, JDBC driver, URL and account.
package com.talrarex.CUF.database.externalDBConf;

public class ExternalDBConf {

	private final String name;
	private final String driver;
	private final String url;
	private final String login;
	private final String password;

	public ExternalDBConf(String name, String driver, String url, String login, String password) {
		this.name = name;
		this.driver = driver;
		this.url = url;
		this.login = login;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
