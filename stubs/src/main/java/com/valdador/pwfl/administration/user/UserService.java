// Stands in for the workflow server's UserService: creates and changes users and groups in the host database.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.exception.GroupAlreadyExistException;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;
import com.valdador.pwfl.hook.HookRegistry;
import com.valdador.pwfl.standin.HostDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

public class UserService {

	private final UserFinder userFinder = new UserFinder();
	private final UserGroupFinder groupFinder = new UserGroupFinder();

	public User getUser(String userName, String... fetch) {
		return userFinder.findByUserName(userName);
	}

	/** With onlyActive set, an inactive user is not returned. */
	public User getUser(String userName, boolean onlyActive) {
		return userFinder.findByUserName(userName, onlyActive);
	}

	public User getUser(Long id, String... fetch) {
		return userFinder.get(id);
	}

	public boolean isActive(String userName) {
		User user = requireUser(userName);
		return Boolean.TRUE.equals(user.isActive());
	}

	public void createUser(User user, String groupName) throws UserAlreadyExistException, GroupNotFoundException {
		UserGroup group = requireGroup(groupName);
		List<Long> groupIds = new ArrayList<Long>();
		groupIds.add(group.getObjectId());
		createUser(user, groupIds, new ArrayList<Long>());
	}

	/** Creates the user in the given groups and puts it on the given positions. */
	public void createUser(User user, List<Long> groupIds, List<Long> positionIds) throws UserAlreadyExistException, GroupNotFoundException {
		if (userFinder.findByUserName(user.getUserName()) != null) {
			throw new UserAlreadyExistException("User " + user.getUserName() + " already exists");
		}
		Set<UserGroup> groups = new HashSet<UserGroup>();
		for (Long groupId : groupIds) {
			UserGroup group = groupFinder.get(groupId);
			if (group == null) {
				throw new GroupNotFoundException("Group with id " + groupId + " not found");
			}
			groups.add(group);
		}
		HostDatabase.inSession(session -> {
			Set<UserGroup> attached = new HashSet<UserGroup>();
			for (UserGroup group : groups) {
				attached.add(session.get(UserGroup.class, group.getObjectId()));
			}
			user.setGroups(attached);
			Set<Position> positions = user.getPositions();
			user.setPositions(new HashSet<Position>());
			session.save(user);
			for (Long positionId : positionIds) {
				Position position = session.get(Position.class, positionId);
				if (position == null) {
					throw new IllegalArgumentException("Position with id " + positionId + " not found");
				}
				position.setUser(user);
				user.getPositions().add(position);
			}
			if (positions != null) {
				holdPositions(session, user, positions, false);
			}
			return null;
		});
	}

	/** Saves the user's fields, groups and positions; positions no longer in the user's set are freed. */
	public void updateUser(User user) {
		HostDatabase.inSession(session -> {
			Set<Position> positions = user.getPositions();
			User merged = (User) session.merge(user);
			if (positions != null) {
				holdPositions(session, merged, positions, true);
			}
			return null;
		});
	}

	public void deleteUser(String userName) {
		User user = requireUser(userName);
		HostDatabase.inSession(session -> {
			User attached = session.get(User.class, user.getObjectId());
			for (Position position : new ArrayList<Position>(attached.getPositions())) {
				position.setUser(null);
			}
			attached.getGroups().clear();
			session.delete(attached);
			return null;
		});
	}

	/**
	 * Marks the user inactive; the users named in the deactivation take over its duties. The
	 * plugins' deactivation hooks are called afterwards.
	 */
	public void deactivateUser(Deactivation deactivation) {
		setActive(deactivation.getUserName(), false);
		for (DeactivationHookAdapter hook : new HookRegistry().getHooks(DeactivationHookAdapter.class)) {
			hook.userDeactivated(deactivation);
		}
	}

	public void activateUser(String userName) {
		setActive(userName, true);
	}

	public UserGroup getGroup(Long id) {
		return groupFinder.get(id);
	}

	public UserGroup getGroup(String name) {
		return groupFinder.findByName(name);
	}

	public void createGroup(UserGroup group) throws GroupAlreadyExistException {
		if (groupFinder.findByName(group.getName()) != null) {
			throw new GroupAlreadyExistException("Group " + group.getName() + " already exists");
		}
		HostDatabase.inSession(session -> session.save(group));
	}

	public void updateGroup(UserGroup group) {
		HostDatabase.inSession(session -> session.merge(group));
	}

	public void deleteGroup(String name) throws GroupNotFoundException {
		UserGroup group = requireGroup(name);
		HostDatabase.inSession(session -> {
			UserGroup attached = session.get(UserGroup.class, group.getObjectId());
			for (User user : new ArrayList<User>(attached.getUsers())) {
				user.getGroups().remove(attached);
			}
			session.delete(attached);
			return null;
		});
	}

	public void addUserToGroups(String userName, List<String> groupNames) throws GroupNotFoundException {
		User user = requireUser(userName);
		List<UserGroup> groups = new ArrayList<UserGroup>();
		for (String groupName : groupNames) {
			groups.add(requireGroup(groupName));
		}
		HostDatabase.inSession(session -> {
			User attached = session.get(User.class, user.getObjectId());
			for (UserGroup group : groups) {
				attached.getGroups().add(session.get(UserGroup.class, group.getObjectId()));
			}
			return null;
		});
	}

	public void addUserToGroup(String userName, String groupName) throws GroupNotFoundException {
		addUserToGroups(userName, Collections.singletonList(groupName));
	}

	public void removeUserFromGroups(String userName, List<String> groupNames) {
		User user = requireUser(userName);
		HostDatabase.inSession(session -> {
			User attached = session.get(User.class, user.getObjectId());
			attached.getGroups().removeIf(group -> groupNames.contains(group.getName()));
			return null;
		});
	}

	private void setActive(String userName, boolean active) {
		User user = requireUser(userName);
		HostDatabase.inSession(session -> {
			session.get(User.class, user.getObjectId()).setActive(active);
			return null;
		});
	}

	/** Puts the user on the given positions; with release set, the user's other positions are freed. */
	private static void holdPositions(Session session, User user, Set<Position> positions, boolean release) {
		Set<Long> ids = new HashSet<Long>();
		for (Position position : positions) {
			if (position.getId() != null) {
				ids.add(position.getId());
				Position attached = session.get(Position.class, position.getId());
				attached.setUser(user);
				user.getPositions().add(attached);
			}
		}
		if (release) {
			session.createQuery("from Position p where p.user.objectId = :userId", Position.class)
					.setParameter("userId", user.getObjectId()).list().stream()
					.filter(position -> !ids.contains(position.getId()))
					.forEach(position -> {
						position.setUser(null);
						user.getPositions().remove(position);
					});
		}
	}

	private User requireUser(String userName) {
		User user = userFinder.findByUserName(userName);
		if (user == null) {
			throw new UserNotFoundException("User " + userName + " not found");
		}
		return user;
	}

	private UserGroup requireGroup(String name) throws GroupNotFoundException {
		UserGroup group = groupFinder.findByName(name);
		if (group == null) {
			throw new GroupNotFoundException("Group " + name + " not found");
		}
		return group;
	}
	/** Gives the user the password. */
	public void changeUserPassword(String userName, String password) throws com.valdador.pwfl.administration.user.exception.UserNotFoundException {
		User user = getUser(userName);
		if (user == null) {
			throw new com.valdador.pwfl.administration.user.exception.UserNotFoundException("No user " + userName);
		}
		user.setPassword(password);
		updateUser(user);
	}
}
