// Stands in for the workflow engine's (Enhydra Shark) manager of its internal parts, of which the callers use the assignment manager.
package org.enhydra.shark;

import com.talrarex.enhydra.assignment.PlusWorkflowAssignmentManager;

public final class SharkEngineManager {

	private static final SharkEngineManager INSTANCE = new SharkEngineManager();

	private final PlusWorkflowAssignmentManager assignmentManager = new PlusWorkflowAssignmentManager();

	private SharkEngineManager() {
	}

	public static SharkEngineManager getInstance() {
		return INSTANCE;
	}

	/** The server's assignment manager: who the engine gives an activity to. */
	public PlusWorkflowAssignmentManager getAssignmentManager() {
		return assignmentManager;
	}
}
