// Stands in for the workflow server's AuthenticationResult: whether an authenticator signed a user in, and the user's name.
package com.valdador.pwfl.security;

public class AuthenticationResult {

	private final boolean authenticated;
	private final String username;

	public AuthenticationResult(boolean authenticated, String username) {
		this.authenticated = authenticated;
		this.username = username;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public String getUsername() {
		return username;
	}
}
