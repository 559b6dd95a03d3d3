/*
 * Adds one structure snapshot to the common synchronization mapping. It is null until set, and it
 * travels in the body that StructureController forwards unchanged.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

public class StructureMapping extends SynchronizationMapping {
	
	private StructureSnapshot structure;

	public StructureSnapshot getStructure() {
		return structure;
	}

	public void setStructure(StructureSnapshot structure) {
		this.structure = structure;
	}
	
}
