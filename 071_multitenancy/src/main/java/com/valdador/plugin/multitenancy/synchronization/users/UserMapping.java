package com.valdador.plugin.multitenancy.synchronization.users;

import java.util.List;
import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

/**
 * Body of the user sync request, sent on unchanged by UserController.syncUsers.
 */
public class UserMapping extends SynchronizationMapping {

	private List<UserSnapshot> users;

	public List<UserSnapshot> getUsers() {
		return users;
	}

	public void setUsers(List<UserSnapshot> users) {
		this.users = users;
	}

}
