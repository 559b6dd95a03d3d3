/*
 * Wraps a position snapshot as a node of the structure tree and adds a checked flag and a leaf
 * flag. fromPosition copies the position's own fields and turns each of its roles into a
 * RoleSnapshot. StructureTreeBuilder places these nodes under unit nodes.
 */
package com.valdador.plugin.multitenancy.synchronization.structure.tree;

import com.valdador.plugin.multitenancy.synchronization.structure.PositionSnapshot;
import com.valdador.plugin.multitenancy.synchronization.structure.RoleSnapshot;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;

import java.util.ArrayList;
import java.util.List;

public class PositionNodeDto extends PositionSnapshot {
	
	/**
	 * Nodes start unchecked and as leaves, because positions have no children in this tree.
	 */
	private boolean checked = false;
	private boolean leaf = true;
	
	/**
	 * The higher position and the unit are stored by symbol, and each is left unset when the
	 * position has none.
	 */
	public static PositionNodeDto fromPosition(Position position) { 
		PositionNodeDto snapshot = new PositionNodeDto();
		snapshot.setSymbol(position.getSymbol());
		snapshot.setName(position.getName());
		if (position.getHigherPosition()!=null) {
			snapshot.setHigherPosition(position.getHigherPosition().getSymbol());
		}
		if (position.getOrganizationalUnit()!=null) {
			snapshot.setUnit(position.getOrganizationalUnit().getSymbol());
		}
		List<RoleSnapshot> roles = new ArrayList<>();
		for (Role role : position.getRoles()) {
			roles.add(RoleSnapshot.fromRole(role));
		}
		snapshot.setRoles(roles);
		return snapshot;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}	
	
	public boolean isLeaf() {
		return leaf;
	}
	
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

}
