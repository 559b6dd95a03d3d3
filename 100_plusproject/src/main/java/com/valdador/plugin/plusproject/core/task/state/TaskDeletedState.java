/*
 * Terminal state for a deleted task, offering no actions at all.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskDeletedState extends BaseTaskState {
	
	@Override
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(new TaskAction[0]);
	}

}
