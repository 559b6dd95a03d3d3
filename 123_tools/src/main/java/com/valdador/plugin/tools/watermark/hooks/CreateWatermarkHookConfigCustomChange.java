/*
 * Upgrade task that creates the hook's JSON configuration file for this plugin when the file does
 * not exist yet. It looks up its services through PWEToolsSpringContext and uses the same file key
 * as AddWatermarkHook.
 */
package com.valdador.plugin.tools.watermark.hooks;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.tools.until.PWEToolsSpringContext;
import com.valdador.upgrader.change.task.Task;

import lombok.SneakyThrows;

public class CreateWatermarkHookConfigCustomChange implements Task {

    @Override
    @SneakyThrows
    public void run() {
        ConfigurationFileService fileConfigurationService = PWEToolsSpringContext.getBean(ConfigurationFileService.class);
        Plugin plugin = PWEToolsSpringContext.getBean(Plugin.class);
        // Checking first keeps an existing file and its entries intact when the task runs again.
        if (!fileConfigurationService.doesFileExist(plugin.getKey(), AddWatermarkHook.READABLE_FILE_ID)) {
            fileConfigurationService.createFile(plugin.getKey(), AddWatermarkHook.READABLE_FILE_ID, FileType.JSON);
        }
    }

    @Override
    public void rollback() {

    }
}
