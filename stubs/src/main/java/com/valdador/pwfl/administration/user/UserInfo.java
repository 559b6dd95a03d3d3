// Stands in for the workflow server's UserInfo: what the server knows of a (logged-in) user, read from its user record.
package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

	private final Long objectId;
	private final String userName;
	private final String firstName;
	private final String lastName;
	private final String email;
	private final String number;
	private final boolean anonymous;
	private final List<GroupInfo> groups = new ArrayList<GroupInfo>();

	public UserInfo(User user) {
		this.objectId = user.getObjectId();
		this.userName = user.getUserName();
		this.firstName = user.getFirstName();
		this.lastName = user.getLastName();
		this.email = user.getEmail();
		this.number = user.getNumber();
		this.anonymous = Boolean.TRUE.equals(user.getAnonymous());
		for (UserGroup group : user.getGroups()) {
			groups.add(new GroupInfo(group.getObjectId(), group.getName()));
		}
	}

	public Long getObjectId() {
		return objectId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFullName() {
		return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
	}

	public String getEmail() {
		return email;
	}

	public String getNumber() {
		return number;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public List<GroupInfo> getGroups() {
		return groups;
	}

	/** A group the user belongs to. */
	public static class GroupInfo {

		private final Long objectId;
		private final String name;

		public GroupInfo(Long objectId, String name) {
			this.objectId = objectId;
			this.name = name;
		}

		public Long getObjectId() {
			return objectId;
		}

		public String getName() {
			return name;
		}
	}
}
