// Stands in for the workflow server's UserContext: the user the current thread works for.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.user.exception.UserNotFoundException;

public final class UserContext {

	private static final ThreadLocal<UserContext> CURRENT = new ThreadLocal<UserContext>();

	private final String userName;

	private UserContext(String userName) {
		this.userName = userName;
	}

	/** Makes the user the current thread's user; the user must exist. */
	public static UserContext activate(String userName) {
		if (UserInfoCache.get().get(userName) == null) {
			throw new UserNotFoundException("User " + userName + " not found");
		}
		UserContext context = new UserContext(userName);
		CURRENT.set(context);
		return context;
	}

	public static void deactivate() {
		CURRENT.remove();
	}

	public static boolean isActive() {
		return CURRENT.get() != null;
	}

	/** The current thread's user context; there must be one. */
	public static UserContext current() {
		UserContext context = CURRENT.get();
		if (context == null) {
			throw new IllegalStateException("No user context is active in this thread");
		}
		return context;
	}

	public static String userName() {
		return current().userName;
	}

	/** The user's information as it is stored now. */
	public UserInfo getUser() {
		return UserInfoCache.get().get(userName);
	}
}
