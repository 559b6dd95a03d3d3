// Stands in for the workflow server's assignment manager: the users the engine gives an activity to, by its performer.
package com.talrarex.enhydra.assignment;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

public class PlusWorkflowAssignmentManager {

	/**
	 * The performer names, in this order: a variable of the context (its value lists the users'
	 * logins, ";"-separated), a user (by login) or a group (its users). Anything else gives nobody.
	 */
	public List<String> getAssignments(SharkTransaction transaction, String packageId, String processId, String activityId,
			String performer, Map<String, Object> context) throws BaseException {
		List<String> users = new ArrayList<>();
		if (performer == null) {
			return users;
		}
		if (context != null && context.containsKey(performer)) {
			Arrays.stream(Objects.toString(context.get(performer), "").split(";")).map(String::trim).filter(login -> !login.isEmpty())
					.distinct().forEach(users::add);
			return users;
		}
		User user = ServiceFactory.getUserService().getUser(performer);
		if (user != null) {
			users.add(user.getUserName());
			return users;
		}
		UserGroup group = ServiceFactory.getUserService().getGroup(performer);
		if (group != null) {
			group.getUsers().stream().map(User::getUserName).sorted().forEach(users::add);
		}
		return users;
	}
}
