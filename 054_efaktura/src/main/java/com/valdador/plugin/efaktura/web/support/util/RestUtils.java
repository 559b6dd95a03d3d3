/*
 * Reads the user name stored under the "username" session attribute, either from Spring's request
 * context bound to the current thread or from a given servlet request.
 */
package com.valdador.plugin.efaktura.web.support.util;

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
		// Returns null when the session holds no such attribute.
		return (String) attributes.getAttribute(USERNAME_ATTRIBUTE_NAME, RequestAttributes.SCOPE_SESSION);
	}

	public static String getUserIdFromSession(final HttpServletRequest request) {
		// getSession(false) never creates a session; a missing session or attribute both yield an
		// empty string.
		return Optional.ofNullable(request.getSession(false))
				.map(s -> (String) s.getAttribute(USERNAME_ATTRIBUTE_NAME))
				.orElse("");
	}
	
}
