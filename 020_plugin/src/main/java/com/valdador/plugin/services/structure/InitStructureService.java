/*
 * Imports configuration JSON files one by one and records each file as a success or failure. A
 * Gson instance is built once per call with a runtime type adapter keyed on the pluginId field, so
 * each plugin's configuration section is read into the DTO class that plugin registers. Every
 * parsed root goes to the configuration import service. The collected outcomes are written through
 * the result logger, and also to the task log when one is given.
 */
package com.valdador.plugin.services.structure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.configuration.ConfigurationImportService;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.plugin.modules.configurationTransfer.PluginConfigurationTransferDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class InitStructureService {

	ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired
    ConfigurationImportService configurationImportService;

    @Autowired
    private PluginConfigurationService pluginConfigurationService;

    public void importStructure(Collection<File> files) {
        // Passes a null task log, so results are not written to any task log.
        this.importStructure(files, null);
    }

    public void importStructure(Collection<File> files, Logger taskLog) {
    	UserContext.activate("admin");
    	Gson gson = prepareGsonForPlugins();
        files.forEach( (file) -> {
			// Catching Throwable keeps one bad file, whether unreadable, malformed JSON or
			// rejected by the import, from stopping the rest; it is recorded as a failure by name.
			try {
				String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
				ConfigurationDtoRoot configDto = gson.fromJson(content, ConfigurationDtoRoot.class);
				configurationImportService.importConfiguration(configDto, "enhydra", "default", false);
				fileLogger.addSuccess(file.getName());
			} catch (Throwable e) {
				log.error(e.toString());
				e.printStackTrace();
				fileLogger.addFailure(file.getName());
			}
        } );

		fileLogger.logResults();
		if (taskLog != null)
			fileLogger.logTaskResults(taskLog);
    }

    private Gson prepareGsonForPlugins() {
        // Subtypes are chosen by the value of each section's pluginId property.
        RuntimeTypeAdapterFactory<PluginConfigurationDtoRoot> pluginDtoAdapterFactory = RuntimeTypeAdapterFactory.of(PluginConfigurationDtoRoot.class, "pluginId");

        List<PluginConfigurationTransferDefinition> pluginConfigDefinitions = pluginConfigurationService.getAllPluginTransferDefinitions();
        for (PluginConfigurationTransferDefinition pluginConfigDef : pluginConfigDefinitions) {
            // Definitions without a DTO root class register no subtype.
            if (pluginConfigDef.getConfigurationDtoRootClass() != null) {
                Class clazz = pluginConfigDef.getConfigurationDtoRootClass();
                pluginDtoAdapterFactory.registerSubtype(clazz, pluginConfigDef.getPluginId());
            }
        }
        // Maps this fallback label to the base class, so sections carrying it are read as plain
        // PluginConfigurationDtoRoot.
        pluginDtoAdapterFactory.registerSubtype(PluginConfigurationDtoRoot.class, "com.valdador.noplugin-default");

        // HTML escaping only affects output, so disabling it leaves characters such as < and =
        // unescaped when this Gson writes JSON.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapterFactory(pluginDtoAdapterFactory);

        return gsonBuilder.create();
    }
}
