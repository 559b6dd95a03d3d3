/*
 * fromPosition flattens a Position into strings and a role list. The higher position and the
 * organizational unit are stored by their symbols, not as objects, and each role is converted
 * through RoleSnapshot.fromRole.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import java.util.ArrayList;
import java.util.List;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;

/**
 * A position as sent to the external server: its higher position and unit by symbol, and its roles.
 */
public class PositionSnapshot {

	private String name;
	private String symbol;
	/**
	 * Symbol of the higher position; null for a position without one.
	 */
	private String higherPosition;
	private String unit;
	/**
	 * Null until setRoles or fromPosition sets it.
	 */
	private List<RoleSnapshot> roles;

	public static PositionSnapshot fromPosition(Position position) {
		PositionSnapshot snapshot = new PositionSnapshot();
		snapshot.setSymbol(position.getSymbol());
		snapshot.setName(position.getName());
		// Missing references are skipped, so a top-level position, or one without a unit, gets
		// null there instead of a NullPointerException.
		if (position.getHigherPosition() != null) {
			snapshot.setHigherPosition(position.getHigherPosition().getSymbol());
		}
		if (position.getOrganizationalUnit() != null) {
			snapshot.setUnit(position.getOrganizationalUnit().getSymbol());
		}
		List<RoleSnapshot> roles = new ArrayList<>();
		// Roles are converted in the order getRoles iterates them; a position without roles gets
		// an empty list, not null.
		for (Role role : position.getRoles()) {
			roles.add(RoleSnapshot.fromRole(role));
		}
		snapshot.setRoles(roles);
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getHigherPosition() {
		return higherPosition;
	}

	public void setHigherPosition(String higherPosition) {
		this.higherPosition = higherPosition;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public List<RoleSnapshot> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleSnapshot> roles) {
		this.roles = roles;
	}

}
