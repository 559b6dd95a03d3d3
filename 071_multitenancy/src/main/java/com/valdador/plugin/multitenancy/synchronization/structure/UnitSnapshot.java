/*
 * Flattens an organizational unit into its name and symbol plus the symbols of its higher unit and
 * director position, so related items are referred to by symbol rather than by object.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;

public class UnitSnapshot {
	
	private String name;
	private String symbol;
	private String higherUnit;
	private String directorPosition;
	
	public static UnitSnapshot fromOrgUnit(OrganizationalUnit unit) {
		UnitSnapshot snapshot = new UnitSnapshot();
		snapshot.setSymbol(unit.getSymbol());
		snapshot.setName(unit.getName());

		// A missing link leaves its field null rather than empty; for example, a top-level unit
		// gets higherUnit null, and a unit without a director gets directorPosition null.
		if (unit.getHigherOrganizationalUnit() != null) {
			snapshot.setHigherUnit(unit.getHigherOrganizationalUnit().getSymbol());
		}
		if (unit.getDirectorPosition() != null) {
			snapshot.setDirectorPosition(unit.getDirectorPosition().getSymbol());
		}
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

	public String getHigherUnit() {
		return higherUnit;
	}

	public void setHigherUnit(String higherUnit) {
		this.higherUnit = higherUnit;
	}

	public String getDirectorPosition() {
		return directorPosition;
	}

	public void setDirectorPosition(String directorPosition) {
		this.directorPosition = directorPosition;
	}

}
