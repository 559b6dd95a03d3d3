/*
 * Collects the requested positions, together with every position and unit reachable from them
 * through higher positions, organizational units, higher units and unit directors, into flat lists
 * of snapshots. buildPositionHierarchy and buildUnitHierarchy call each other recursively. The two
 * symbol sets stop any item from being added or walked twice, which also ends loops such as a unit
 * whose director sits in that same unit. The lists and sets belong to the instance, so
 * StructureController makes a new builder for each request.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;
import java.util.Set;

public class StructureBuilder {
	
	private StructureService ss = ServiceFactory.getStructureService();
	
	private List<UnitSnapshot> units = Lists.newArrayList();
	private List<PositionSnapshot> positions = Lists.newArrayList();

	/**
	 * These sets hold the symbols already handled; Set.add returning false is the signal to skip
	 * an item.
	 */
	private Set<String> positionsCache = Sets.newHashSet();
	private Set<String> unitsCache = Sets.newHashSet();
	
	public StructureSnapshot buildForPositions(Set<String> positionsSymbol) {
		// If positions A and B both report to C, C is added once, during A's walk; B's walk stops
		// at C because its symbol is already in positionsCache.
		for (String positionSymbol : positionsSymbol) {
			Position position = ss.getPosition(positionSymbol, 
					new String[] {"higherPosition", "roles", "organizationalUnit"});
			buildPositionHierarchy(position);
		}
		// The returned snapshot shares this builder's lists, so a second call on the same instance
		// would add to them and would skip symbols seen before.
		StructureSnapshot snaphot = new StructureSnapshot();
		snaphot.setUnits(units);
		snaphot.setPositions(positions);
		return snaphot;
	}
	

	private void buildPositionHierarchy(Position basePosition) {
		boolean positionNotExists = positionsCache.add(basePosition.getSymbol());
		if (positionNotExists) {
			PositionSnapshot position = PositionSnapshot.fromPosition(basePosition);
			positions.add(position);
			
			Position higherPosition = basePosition.getHigherPosition();
			if (higherPosition != null) {
				// The higher position is reloaded by id, asking for the same three relations as
				// the starting positions, before recursing.
				higherPosition = ss.getPosition(higherPosition.getId(), 
					new String[] {"higherPosition", "roles", "organizationalUnit"});
				buildPositionHierarchy(higherPosition);
			}
			
			OrganizationalUnit unit = basePosition.getOrganizationalUnit();
			if (unit != null) {
				unit = ss.getOrganizationalUnit(unit.getId(), 
						new String[] {"higherOrganizationalUnit", "directorPosition"});
				buildUnitHierarchy(unit);
			}
		}
	}
	
	private void buildUnitHierarchy(OrganizationalUnit baseUnit) {
		boolean unitNotExists = unitsCache.add(baseUnit.getSymbol());
		if (unitNotExists) {
			UnitSnapshot unit = UnitSnapshot.fromOrgUnit(baseUnit);
			units.add(unit);
			
			OrganizationalUnit higherUnit = baseUnit.getHigherOrganizationalUnit();
			if (higherUnit != null) {
				higherUnit = ss.getOrganizationalUnit(higherUnit.getId(), 
						new String[] {"higherOrganizationalUnit", "directorPosition"});
				buildUnitHierarchy(higherUnit);
			}
			
			Position directorPosition = baseUnit.getDirectorPosition();
			if (directorPosition != null) {
				// Director positions are requested with higherPosition and roles only, unlike the
				// other position loads, which also ask for organizationalUnit.
				directorPosition = ss.getPosition(directorPosition.getId(), 
					new String[] {"higherPosition", "roles"});
				buildPositionHierarchy(directorPosition);
			}

		}
	}

}
