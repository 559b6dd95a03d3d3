/*
 * A Liquibase custom change that makes sure the plugin's JSON configuration file "config" exists.
 * It fetches its services from the static Spring context holder because Liquibase instantiates the
 * class itself, so Spring injection is not available.
 */
package com.valdador.plugin.slack.upgrade;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.slack.util.PlusSlackIntegratorSpringContext;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

public class CreatePlusSlackIntegratorConfigCustomChange implements CustomTaskChange {

    @Override
    public void execute(Database database) {
        try {
            ConfigurationFileService fileConfigurationService = PlusSlackIntegratorSpringContext
                    .getBean(ConfigurationFileService.class);
            Plugin plugin = PlusSlackIntegratorSpringContext.getBean(Plugin.class);
            // Checking before creating makes the change safe to run again. An existing
            // configuration file is left untouched.
            if (!fileConfigurationService.doesFileExist(plugin.getKey(), "config")) {
                fileConfigurationService.createFile(plugin.getKey(), "config", FileType.JSON);
            }
        } catch (Throwable ex) {
            throw ex;
        }
    }

    @Override
    public void setUp() {
    }

    @Override
    public void setFileOpener(ResourceAccessor resourceAccessor) {
    }

    @Override
    public String getConfirmationMessage() {
        return null;
    }

    @Override
    public ValidationErrors validate(Database database) {
        return null;
    }
}
