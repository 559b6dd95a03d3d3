/*
 * Wraps a unit snapshot as a tree node that holds its positions as children, with checked and leaf
 * flags for the tree view. fromOrgUnit copies the symbol and name and, when present, the symbols
 * of the higher unit and the director position.
 */
package com.valdador.plugin.multitenancy.synchronization.structure.tree;

import com.valdador.plugin.multitenancy.synchronization.structure.UnitSnapshot;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;

import java.util.List;

public class UnitNodeDto extends UnitSnapshot {
	
	private boolean checked = false;
	/**
	 * Stays null until setChildren is called; StructureTreeBuilder always sets it on the nodes it
	 * builds, possibly to an empty list.
	 */
	private List<PositionNodeDto> children;
	private boolean leaf = false;
	
	public static UnitNodeDto fromOrgUnit(OrganizationalUnit unit) { 
		UnitNodeDto snapshot = new UnitNodeDto();
		snapshot.setSymbol(unit.getSymbol());
		snapshot.setName(unit.getName());
		if (unit.getHigherOrganizationalUnit()!=null) {
			snapshot.setHigherUnit(unit.getHigherOrganizationalUnit().getSymbol());
		}
		if (unit.getDirectorPosition()!=null) {
			snapshot.setDirectorPosition(unit.getDirectorPosition().getSymbol());
		}
		return snapshot;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}	
	
	public List<PositionNodeDto> getChildren() {
		return children;
	}
	
	public void setChildren(List<PositionNodeDto> children) {
		this.children = children;
	}
	
	public boolean isLeaf() {
		return leaf;
	}
	
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
