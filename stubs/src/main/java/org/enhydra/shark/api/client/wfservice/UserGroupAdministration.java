// Stands in for the workflow engine's (Enhydra Shark API) user and group administration, over the server's users and groups.
package org.enhydra.shark.api.client.wfservice;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.util.ServiceFactory;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class UserGroupAdministration {

	public boolean doesUserExist(String userName) throws BaseException {
		return users().findByUserName(userName) != null;
	}

	public boolean doesGroupExist(String groupName) throws BaseException {
		return service().getGroup(groupName) != null;
	}

	public void createGroup(String groupName, String description) throws BaseException {
		UserGroup group = new UserGroup(groupName);
		group.setDescription(description);
		try {
			service().createGroup(group);
		} catch (Exception e) {
			throw new BaseException(e.getMessage());
		}
	}

	/** Creates the user (login, password, first and last name, e-mail) in the group. */
	public void createUser(String groupName, String userName, String password, String firstName, String lastName, String email) throws BaseException {
		User user = new User(userName, password);
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setEmail(email);
		try {
			service().createUser(user, groupName);
		} catch (Exception e) {
			throw new BaseException(e.getMessage());
		}
	}

	public boolean doesUserBelongToGroup(String groupName, String userName) throws BaseException {
		return users().findByGroup(groupName).stream().anyMatch(user -> user.getUserName().equals(userName));
	}

	public void addUserToGroup(String groupName, String userName) throws BaseException {
		try {
			service().addUserToGroup(userName, groupName);
		} catch (Exception e) {
			throw new BaseException(e.getMessage());
		}
	}

	/** The user's first and last name. */
	public String getUserRealName(String userName) throws BaseException {
		User user = user(userName);
		return ((user.getFirstName() == null ? "" : user.getFirstName()) + " " + (user.getLastName() == null ? "" : user.getLastName())).trim();
	}

	public String getUserEMailAddress(String userName) throws BaseException {
		return user(userName).getEmail();
	}

	private User user(String userName) throws BaseException {
		User user = users().findByUserName(userName);
		if (user == null) {
			throw new BaseException("No user " + userName);
		}
		return user;
	}

	private static UserFinder users() {
		return ServiceFactory.lookup(UserFinder.class);
	}

	private static UserService service() {
		return ServiceFactory.getUserService();
	}
	/** Gives the group the description. */
	public void updateGroup(String groupName, String description) throws BaseException {
		UserGroup group = service().getGroup(groupName);
		if (group == null) {
			throw new BaseException("No group " + groupName);
		}
		group.setDescription(description);
		service().updateGroup(group);
	}
}
