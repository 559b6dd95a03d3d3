/*
 * Creates the plugin's JSON configuration file from a bundled classpath resource the first time
 * the task runs. run asks the configuration file service whether the plugin already has the file.
 * Only when the file is absent does run create it as JSON and save the resource stream into it, so
 * an existing, edited configuration is left as it is.
 */
package com.valdador.plugin.plusdocusign.configuration;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusdocusign.utils.PDSSpringContext;
import com.valdador.upgrader.change.task.Task;

import java.io.InputStream;

public class ConfigurationInitTask implements Task {
    /**
     * Identifier shared with DocuSignConfiguration, which reads the same file back.
     */
    public static final String READABLE_FILE_ID = "docusign_configuration";
    private static final String CONFIG_RESOURCE_PATH = "configuration/docusign_config.json";

    private ConfigurationFileService configurationFileService = PDSSpringContext.getBean(ConfigurationFileService.class);
    private Plugin plugin = PDSSpringContext.getBean(Plugin.class);

    @Override
    public void run() throws Exception {
        if (!this.configurationFileService.doesFileExist(plugin.getKey(), READABLE_FILE_ID)) {
            this.configurationFileService.createFile(plugin.getKey(), READABLE_FILE_ID, FileType.JSON);
            this.configurationFileService.saveFile(plugin.getKey(), READABLE_FILE_ID, getConfigurationFileAsInputStream());
        }
    }

    @Override
    public void rollback() throws Exception {

    }

    /**
     * getResourceAsStream returns null when the resource is not on the classpath.
     */
    private InputStream getConfigurationFileAsInputStream() {
        return this.getClass().getClassLoader().getResourceAsStream(CONFIG_RESOURCE_PATH);
    }
}
