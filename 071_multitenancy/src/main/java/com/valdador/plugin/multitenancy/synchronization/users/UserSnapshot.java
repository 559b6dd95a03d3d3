/*
 * fromUser copies a User's name, e-mail, number and active flag into a bean. The user's groups are
 * reduced to their names and its positions to their symbols, so the snapshot holds no platform
 * objects.
 */
package com.valdador.plugin.multitenancy.synchronization.users;

import java.util.List;
import com.google.common.collect.Lists;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

/**
 * A user as sent to the external server: its data, and its groups and positions by name and symbol.
 */
public class UserSnapshot {

	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	private String number;
	/**
	 * Boxed, so it is null when never set; fromUser always sets it from isActive.
	 */
	private Boolean active;
	/**
	 * Both lists start empty, so fromUser can add to them directly, and a snapshot never given
	 * groups or positions reports an empty list rather than null.
	 */
	private List<String> groups = Lists.newArrayList();
	private List<String> positions = Lists.newArrayList();

	public static UserSnapshot fromUser(User user) {
		UserSnapshot snapshot = new UserSnapshot();
		snapshot.setUserName(user.getUserName());
		snapshot.setFirstName(user.getFirstName());
		snapshot.setLastName(user.getLastName());
		snapshot.setEmail(user.getEmail());
		snapshot.setNumber(user.getNumber());
		snapshot.setActive(user.isActive());
		// Names are added in the order getGroups iterates; duplicate names are kept as they are.
		for (UserGroup group : user.getGroups()) {
			snapshot.getGroups().add(group.getName());
		}
		// Each position is kept only by its symbol, the same key PositionSnapshot uses.
		for (Position position : user.getPositions()) {
			snapshot.getPositions().add(position.getSymbol());
		}
		return snapshot;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public List<String> getGroups() {
		return groups;
	}

	/**
	 * The given list itself is stored, not copied, and replaces the initial empty one.
	 */
	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public List<String> getPositions() {
		return positions;
	}

	public void setPositions(List<String> positions) {
		this.positions = positions;
	}

}
