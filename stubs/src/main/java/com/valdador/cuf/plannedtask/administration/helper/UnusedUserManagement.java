// Stands in for the workflow server's handling of users left out of an imported structure: deactivate, or delete when nothing refers to them.
package com.valdador.cuf.plannedtask.administration.helper;

import com.valdador.pwfl.administration.user.Deactivation;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnusedUserManagement {

	private final UserService userService;

	public UnusedUserManagement(List<User> unusedUsers, UserService userService) {
		this.userService = userService;
	}

	/** Deactivates the user; the users named in assignmentUsers (";"-separated) take over its duties. */
	public void deactivateUser(User user, String assignmentUsers) {
		Deactivation deactivation = Deactivation.create(user.getUserName());
		List<User> users = new ArrayList<>();
		Arrays.stream(assignmentUsers.split(";")).filter(name -> !name.isBlank())
				.map(name -> userService.getUser(name)).filter(u -> u != null).forEach(users::add);
		deactivation.setUsers(users);
		userService.deactivateUser(deactivation);
	}

	/** Deletes the user; one that can't be deleted (still referred to) is deactivated instead. */
	public void deleteUserIfPossible(User user, String assignmentUsers) {
		try {
			userService.deleteUser(user.getUserName());
		} catch (RuntimeException e) {
			deactivateUser(user, assignmentUsers);
		}
	}
}
