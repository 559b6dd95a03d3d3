// Stands in for the workflow server's Authenticator: a sign-in path a plugin offers beside the user's password, asked by the server's sign-in for a request without a signed-in user.
package com.valdador.pwfl.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Authenticator {

	String getName();

	/** Whether the request signs a user in, and which. */
	AuthenticationResult authenticate(HttpServletRequest request);

	/** The button of the sign-in page leading to this path, or null for none. */
	AuthenticationButton authenticationButtonDefinition();

	String getLogoutRequest(HttpServletRequest request);

	boolean validLogoutRequest(HttpServletRequest request, HttpServletResponse response, String logoutRequest, String username) throws Exception;

	String getLogoutResponse(HttpServletRequest request);

	boolean validLogoutResponse(HttpServletRequest request, HttpServletResponse response, String encodedLogoutResponse) throws Exception;

	void sendLogoutResponse(HttpServletRequest request, HttpServletResponse response, String logoutRequest, SSOLogoutStatusCode statusCode)
			throws Exception;

	boolean sendLogoutRequest(HttpServletRequest request, HttpServletResponse response, String authenticatedGuyUsername) throws Exception;
}
