package com.valdador.plugin.multitenancy.settings;

/**
 * Connection to the external server: its base URL and the user signing in there. Kept as JSON in the plugin store.
 */
public class Settings {

	private String url;
	private String username;
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
