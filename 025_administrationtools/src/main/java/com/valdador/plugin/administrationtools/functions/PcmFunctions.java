/*
 * Registers script-callable functions for plugin configuration. The annotations attach a general
 * client script and a dynamic-form script to these functions.
 */
package com.valdador.plugin.administrationtools.functions;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.workflow.form.function.annotation.FunctionsFormScript;

import org.springframework.beans.factory.annotation.Autowired;

@Functions
@FunctionsScript("/scripts/functions/pcm-functions.js")
@FunctionsFormScript("/scripts/dynamic-form-pwe/pcm-functions-form.js")
public class PcmFunctions {

    @Autowired
    private ConfigurationFileService configurationFileService;

    /**
     * Callable from scripts as PCMConfig.getConfigIds. It returns the ids that the configuration
     * file service reports as readable files for the given plugin id.
     */
    @Function("PCMConfig.getConfigIds")
    public String[] getConfigIds(String pluginId) {
        return configurationFileService.getAllReadableFilesIds(pluginId);
    }
}
