// Stands in for the workflow server's OAuth2Service: refreshes OAuth 2 access tokens at the connection's token endpoint.
package com.valdador.pwfl.administration.email.oauth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.administration.email.oauth.connection.ConnectionRefreshException;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2Connection;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class OAuth2Service {

	private static final long EXPIRY_MARGIN_MILLIS = 60_000;

	/** The connection, refreshed first when its token expires within a minute. */
	public OAuth2Connection getActiveConnection(OAuth2Connection connection) {
		if (connection.getExpires() - System.currentTimeMillis() < EXPIRY_MARGIN_MILLIS) {
			refreshConnection(connection);
		}
		return connection;
	}

	/** Gets a new access token with the refresh token (grant type refresh_token) and stores it in the connection. */
	public void refreshConnection(OAuth2Connection connection) throws ConnectionRefreshException {
		String form = "grant_type=refresh_token"
				+ "&refresh_token=" + encode(connection.getRefreshToken())
				+ "&client_id=" + encode(connection.getClientId())
				+ "&client_secret=" + encode(connection.getClientSecret());
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(connection.getTokenUrl()))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form)).build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				throw new ConnectionRefreshException("Token endpoint answered " + response.statusCode() + ": " + response.body(), null);
			}
			JsonNode token = new ObjectMapper().readTree(response.body());
			connection.setAccessToken(token.path("access_token").asText());
			connection.setExpires(System.currentTimeMillis() + token.path("expires_in").asLong(0) * 1000);
			if (token.hasNonNull("refresh_token")) {
				connection.setRefreshToken(token.get("refresh_token").asText());
			}
		} catch (ConnectionRefreshException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectionRefreshException("Cannot refresh the OAuth 2 connection " + connection.getName(), e);
		}
	}

	private static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
