/*
 * Bundles two lists, units and positions, which stay null until set; positions refer to units and
 * higher positions by symbol (see PositionSnapshot), not by object.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import java.util.List;

/**
 * Organizational units and positions as sent to the external server.
 */
public class StructureSnapshot {

	private List<UnitSnapshot> units;
	private List<PositionSnapshot> positions;

	public List<UnitSnapshot> getUnits() {
		return units;
	}

	public void setUnits(List<UnitSnapshot> units) {
		this.units = units;
	}

	public List<PositionSnapshot> getPositions() {
		return positions;
	}

	public void setPositions(List<PositionSnapshot> positions) {
		this.positions = positions;
	}

}
