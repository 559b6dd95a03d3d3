/*
 * Declares how audit history of projects and tasks is read and deleted by owner id. It also
 * declares how entries are recorded for state changes, field edits, document additions and
 * document detachments.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.document.Document;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.support.BaseService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.List;

public interface HistoryService extends BaseService<History> {

	/**
	 * Either id may be null but not both; the implementation uses the first id when both are
	 * given.
	 */
	List<History> getHistory(Long id, Long taskId);

	void deleteHistory(Long projectId, Long taskId);

	void projectStateChanged(Project project, ProjectAction action);
	
	void taskStateChanged(Task task, TaskAction action);

	void dataChanged(Project project, String field, String oldValue, String newValue);
	
	void dataChanged(Task task, String field, String oldValue, String newValue);

	void documentAdded(Project project, Document document);
	
	void documentAdded(Task task, Document document);

	void documentDetached(Document document);

}
