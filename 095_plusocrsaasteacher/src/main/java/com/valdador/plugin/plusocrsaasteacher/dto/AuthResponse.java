package com.valdador.plugin.plusocrsaasteacher.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the skanuj.to sign-in: the token of the session.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponse {
	private String token;

	public String getToken() { return token; }
	public void setToken(final String token) { this.token = token; }
}
