// Stands in for the workflow server's SessionUtils of its favourites: the user signed in to the current request's session.
package com.valdador.pwfl.favourites.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public final class SessionUtils {

	private SessionUtils() {
	}

	/** The name of the signed-in user (session attribute "username"); null outside a request or signed out. */
	public static String getCurrentUserName() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : (String) attributes.getAttribute("username", RequestAttributes.SCOPE_SESSION);
	}
}
