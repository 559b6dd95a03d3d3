/*
 * Reads the user id stored under the session attribute "username", either from Spring's
 * thread-bound request context or from a given servlet request.
 */
package com.valdador.plugin.pwe.web.support.util;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public final class RestUtils {
	private static final String USERNAME_ATTRIBUTE_NAME = "username";

	private RestUtils() {

	}

	public static String getUserIdFromSession() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Needs a request bound to the current thread, because outside one getRequestAttributes
		// returns null.
		return (String) attributes.getAttribute(USERNAME_ATTRIBUTE_NAME, RequestAttributes.SCOPE_SESSION);
	}

	public static String getUserIdFromSession(HttpServletRequest request) {
		// getSession(false) creates no session. With no session or no attribute, the result is an
		// empty string, not null.
		return Optional.ofNullable(request.getSession(false))
				.map(s -> (String) s.getAttribute(USERNAME_ATTRIBUTE_NAME))
				.orElse("");
	}
}
