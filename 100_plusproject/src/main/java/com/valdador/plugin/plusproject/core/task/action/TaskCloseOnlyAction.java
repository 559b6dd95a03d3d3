/*
 * Close action that leaves child tasks alone: it passes closeAll false to the current state, so
 * only the given task is closed, and it reports itself as not a branch action.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskCloseOnlyAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskCloseOnlyAction() {
		this.name = "task.close";
		this.operation = "closing";
	}
	@Override
	public boolean isBranchAction() {
		return false;
	}
	
	@Override
    public TaskState execute(Task task) {
        return task.getState().close(task, false);
    }
}
