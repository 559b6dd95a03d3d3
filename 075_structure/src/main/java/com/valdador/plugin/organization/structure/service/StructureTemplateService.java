/*
 * Declares a single operation that builds a structure template from a configuration DTO, taking a
 * cancellation handler and reporting a cancel with TaskCanceledException.
 */
package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public interface StructureTemplateService {

	void createStructureTemplate(StructureConfigurationDto configuration, CancelationHandler cancelationManager) throws TaskCanceledException;

}
