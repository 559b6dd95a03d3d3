/*
 * Seeds the plugin's JSON configuration file from a bundled classpath resource when that file is
 * not yet present, running as an upgrader task. Its collaborators are fetched from the Spring
 * context through RpaSpringContext when the object is constructed, so that context must be
 * available before the task is instantiated.
 */
package com.valdador.plugin.datasource.rpa.configuration;

import com.valdador.plugin.datasource.rpa.util.RpaSpringContext;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.upgrader.change.task.Task;

import java.io.InputStream;

public class ConfigurationInitTask implements Task {

    public static final String READABLE_FILE_ID = "dsrpa_configuration";

    private static final String CONFIG_RESOURCE_PATH = "configuration/config.json";

    private final ConfigurationFileService configurationFileService = RpaSpringContext.getBean(ConfigurationFileService.class);
    private final Plugin plugin = RpaSpringContext.getBean(Plugin.class);

    @Override
    public void run() {
        // An existing file is left untouched, so edited settings survive repeated runs; only a run
        // that finds no file creates it and fills it.
        if(!configurationFileService.doesFileExist(plugin.getKey(), READABLE_FILE_ID)) {
            configurationFileService.createFile(plugin.getKey(), READABLE_FILE_ID, FileType.JSON);
            configurationFileService.saveFile(plugin.getKey(), READABLE_FILE_ID, getConfigurationFileAsInputStream());
        }
    }

    @Override
    public void rollback() {

    }

    private InputStream getConfigurationFileAsInputStream() {
        return getClass().getClassLoader().getResourceAsStream(CONFIG_RESOURCE_PATH);
    }
}
