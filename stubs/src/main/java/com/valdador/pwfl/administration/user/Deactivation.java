// Stands in for the workflow server's Deactivation: a user to deactivate and the users who take over the duties.
package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.List;

public class Deactivation {

	private final String userName;
	private User notificationUser;
	private User reportUser;
	private User substitutionUser;
	private User viewUser;
	private User otherAcitivitiesUser;
	private List<User> users = new ArrayList<User>();

	private Deactivation(String userName) {
		this.userName = userName;
	}

	public static Deactivation create(String userName) {
		return new Deactivation(userName);
	}

	public String getUserName() {
		return userName;
	}

	public User getNotificationUser() {
		return notificationUser;
	}

	public void setNotificationUser(User notificationUser) {
		this.notificationUser = notificationUser;
	}

	public User getReportUser() {
		return reportUser;
	}

	public void setReportUser(User reportUser) {
		this.reportUser = reportUser;
	}

	public User getSubstitutionUser() {
		return substitutionUser;
	}

	public void setSubstitutionUser(User substitutionUser) {
		this.substitutionUser = substitutionUser;
	}

	public User getViewUser() {
		return viewUser;
	}

	public void setViewUser(User viewUser) {
		this.viewUser = viewUser;
	}

	public User getOtherAcitivitiesUser() {
		return otherAcitivitiesUser;
	}

	public void setOtherAcitivitiesUser(User otherAcitivitiesUser) {
		this.otherAcitivitiesUser = otherAcitivitiesUser;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
