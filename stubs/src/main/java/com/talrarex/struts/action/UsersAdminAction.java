// Stands in for the workflow server's action of the users' administration: the users matching search fields.
package com.talrarex.struts.action;

import com.talrarex.util.UsersManagement;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

public class UsersAdminAction extends Action {

	/** The number of users found, after {@link #GetUserListFromDB}. */
	public String sMaxSize;

	/** The user's page size, after {@link #GetUserListFromDB}. */
	public String sPageSize;

	/**
	 * The users matching every given field (userId, firstname, lastname, email, number, group,
	 * positionname, positionsymbol: holding the text, in any case; active: "true" or "false"), by
	 * user name.
	 */
	public ArrayList<User> GetUserListFromDB(HttpServletRequest request, String userName, HashMap<String, String> fields) {
		ArrayList<User> users = new ArrayList<User>();
		for (User user : new UserFinder().getAll("groups", "positions")) {
			if (contains(user.getUserName(), fields.get("userId")) && contains(user.getFirstName(), fields.get("firstname"))
					&& contains(user.getLastName(), fields.get("lastname")) && contains(user.getEmail(), fields.get("email"))
					&& contains(user.getNumber(), fields.get("number")) && inGroup(user.getGroups(), fields.get("group"))
					&& atPosition(user.getPositions(), fields.get("positionname"), fields.get("positionsymbol"))
					&& (fields.get("active") == null || Boolean.parseBoolean(fields.get("active")) == Boolean.TRUE.equals(user.isActive()))) {
				users.add(user);
			}
		}
		users.sort((a, b) -> a.getUserName().compareToIgnoreCase(b.getUserName()));
		sMaxSize = Integer.toString(users.size());
		sPageSize = Integer.toString(UsersManagement.getUserDefinedPageSize(userName));
		return users;
	}

	private static boolean contains(String value, String text) {
		return text == null || text.isEmpty()
				|| value != null && value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
	}

	private static boolean inGroup(Set<UserGroup> groups, String text) {
		return text == null || text.isEmpty() || groups != null && groups.stream().anyMatch(group -> contains(group.getName(), text));
	}

	private static boolean atPosition(Set<Position> positions, String name, String symbol) {
		if ((name == null || name.isEmpty()) && (symbol == null || symbol.isEmpty())) {
			return true;
		}
		return positions != null && positions.stream().anyMatch(position -> contains(position.getName(), name)
				&& contains(Objects.toString(position.getSymbol(), null), symbol));
	}
}
