// Stands in for the workflow server's Deactivation: a user to deactivate and the users who take over the duties.
package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Deactivation {

	private final String userName;
	private User notificationUser;
	private User reportUser;
	private User substitutionUser;
	private User viewUser;
	private User otherAcitivitiesUser;
	private List<User> users = new ArrayList<User>();
	private Map<String, User> extraTransfers = new HashMap<String, User>();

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

	/** The users who take over the extra duties the plugins offered (see ExtraTransfer), by the duty's id. */
	public Map<String, User> getExtraTransfers() {
		return extraTransfers;
	}

	public void setExtraTransfers(Map<String, User> extraTransfers) {
		this.extraTransfers = extraTransfers;
	}
}
