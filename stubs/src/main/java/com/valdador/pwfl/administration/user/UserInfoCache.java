// Stands in for the workflow server's UserInfoCache: user information by user name, read from the user records.
package com.valdador.pwfl.administration.user;

public class UserInfoCache {

	private static final UserInfoCache INSTANCE = new UserInfoCache();

	private final UserFinder userFinder = new UserFinder();

	public static UserInfoCache get() {
		return INSTANCE;
	}

	/** The user's information, or null for an unknown user. */
	public UserInfo get(String userName) {
		User user = userFinder.findByUserName(userName);
		return user == null ? null : new UserInfo(user);
	}
}
