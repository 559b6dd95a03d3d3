package com.valdador.plugin.pwe.documentation.object;

/**
 * The id of the user a documentation is being built for, kept per thread while it is built.
 */
public final class UserIdHolder {

	private static final ThreadLocal<String> USER_ID = new ThreadLocal<>();

	private UserIdHolder() {
	}

	public static String get() {
		return USER_ID.get();
	}

	public static void set(String userId) {
		USER_ID.set(userId);
	}

	public static void reset() {
		USER_ID.remove();
	}
}
