/*
 * Creates an empty JSON file named "config" for the plugin during a Liquibase migration, unless
 * one already exists. The services come from the Spring context that PlusWatermarkSpringContext
 * holds statically, so that context must be set before Liquibase calls execute.
 */
package com.valdador.plugin.watermark.upgrade;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.watermark.util.PlusWatermarkSpringContext;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;
import lombok.SneakyThrows;

/**
 * <p>CreatePlusWatermarkConfigCustomChange class.</p>
 */
public class CreatePlusWatermarkConfigCustomChange implements CustomTaskChange{

    /** {@inheritDoc} */
    @Override
    @SneakyThrows
    public void execute(Database database) {
        ConfigurationFileService fileConfigurationService = PlusWatermarkSpringContext.getBean(ConfigurationFileService.class);
        Plugin plugin = PlusWatermarkSpringContext.getBean(Plugin.class);
        // The existence check lets the change run again without touching a file that is already
        // there, including any content it holds.
        if(!fileConfigurationService.doesFileExist(plugin.getKey(), "config")) {
            fileConfigurationService.createFile(plugin.getKey(), "config", FileType.JSON);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getConfirmationMessage() {
        // No confirmation message is supplied for this change.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setUp() {}

    /** {@inheritDoc} */
    @Override
    public ValidationErrors validate(Database database) {
        // Returns no validation errors object; execute does all its own checking.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setFileOpener(ResourceAccessor resourceAccessor) {}
}
