package com.valdador.plugin.autotasktransfer.service;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.pwfl.support.EditableService;

/**
 * The stored transfer rules.
 */
public interface TaskTransferDefService extends EditableService<TaskTransferDef, Long> {

	long countAll();

	/**
	 * Deletes the rule of the id, if there is one.
	 */
	void delete(Long id);
}
