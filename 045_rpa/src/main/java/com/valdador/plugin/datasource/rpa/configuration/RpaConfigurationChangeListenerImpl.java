/*
 * Reacts to configuration file changes by re-reading the configuration through
 * RpaConfigurationService and rebuilding the execution semaphore with the new
 * simultaneousInstances value.
 */
package com.valdador.plugin.datasource.rpa.configuration;

import com.valdador.plugin.datasource.rpa.execution.ExecutionSemaphoreHolder;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RpaConfigurationChangeListenerImpl implements ConfigurationFileChangeListener {

    @Autowired
    private RpaConfigurationService rpaConfigurationService;

    @Autowired
    private ExecutionSemaphoreHolder executionSemaphoreHolder;

    @Override
    @SneakyThrows
    public void onFileChange(String readableFileId) {
        RpaConfiguration rpaConfiguration = rpaConfigurationService.getConfiguration();
        int permitsCount = rpaConfiguration.getSimultaneousInstances();
        executionSemaphoreHolder.reconfigure(permitsCount);
    }
}
