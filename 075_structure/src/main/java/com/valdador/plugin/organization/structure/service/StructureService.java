package com.valdador.plugin.organization.structure.service;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public interface StructureService {

    /**
     * Imports all structure data from data source.
     *
     * @param config structure task configuration.
     * @param cancellation cancellation manager.
     */
    void importStructure(Configuration config, CancelationHandler cancellation) throws TaskCanceledException;

}
