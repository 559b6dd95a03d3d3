/*
 * Assembles the top-level editor configuration for one of four modes: current activity map,
 * simulation, process preview and edition. Every public build method first calls initialize, which
 * creates a new DTO and fills the values shared by all modes: language, supported languages, the
 * SystemType system property and the plugin version. Each method then sets all four mode flags so
 * that exactly one is true, decides whether the default user configuration may be used, and
 * attaches the matching nested configuration. Simulation and current activity map configurations
 * come from SimulationConfigurationDtoBuilder, the preview one from
 * ProcessPreviewConfigurationDtoBuilder.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.service.language.LanguageService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.configuration.ProcessPreviewConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.SimulationConfigurationDto;
import com.valdador.plugin.pwe.web.support.form.PweConfigurationForm;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PweConfigurationDtoBuilder {

    @Autowired
    private SimulationConfigurationDtoBuilder simulationConfigurationDtoBuilder;
    @Autowired
    private ProcessPreviewConfigurationDtoBuilder processPreviewConfigurationDtoBuilder;
    @Autowired
    private PluginService pluginService;
    @Autowired
    private LanguageService languageService;

    /**
     * Current activity map mode reuses the simulation configuration, narrowed to one activity
     * through activityDefId and fed with that activity's history variables; no preview
     * configuration is set.
     */
    public PweConfigurationDto buildForCurrentActivityMapMode(String processDefId, String processId, String activityDefId, HistoryVariable[] activityHistoryVariables) {
        PweConfigurationDto pweConfigurationDto = initialize();
        // All four mode flags are set explicitly, even the false ones, so the DTO never relies on
        // field defaults.
        pweConfigurationDto.setCurrentActivityMapMode(true);
        pweConfigurationDto.setSimulationMode(false);
        pweConfigurationDto.setProcessPreviewMode(false);
        pweConfigurationDto.setEditionMode(false);
        pweConfigurationDto.setCanUseDefaultUserConfig(true);
        pweConfigurationDto.setSimulation(buildSimulationForCurrentActivityMapMode(processDefId, processId, activityDefId, activityHistoryVariables));
        return pweConfigurationDto;
    }

    private SimulationConfigurationDto buildSimulationForCurrentActivityMapMode(String processDefId, String processId, String activityDefId, HistoryVariable[] activityHistoryVariables) {
        return simulationConfigurationDtoBuilder.buildForCurrentActivityMapMode(processDefId, processId, activityDefId, activityHistoryVariables);
    }

    /**
     * Simulation mode covers the whole process, so its simulation configuration has no activity
     * definition id and uses the process history variables.
     */
    public PweConfigurationDto buildForSimulationMode(String processDefId, String processId, HistoryVariable[] processHistoryVariables) {
        PweConfigurationDto pweConfigurationDto = initialize();
        pweConfigurationDto.setCurrentActivityMapMode(false);
        pweConfigurationDto.setSimulationMode(true);
        pweConfigurationDto.setProcessPreviewMode(false);
        pweConfigurationDto.setEditionMode(false);
        pweConfigurationDto.setCanUseDefaultUserConfig(true);
        pweConfigurationDto.setSimulation(buildSimulationForSimulationMode(processDefId, processId, processHistoryVariables));
        return pweConfigurationDto;
    }

    private SimulationConfigurationDto buildSimulationForSimulationMode(String processDefId, String processId, HistoryVariable[] processHistoryVariables) {
        return simulationConfigurationDtoBuilder.buildForSimulationMode(processDefId, processId, processHistoryVariables);
    }

    /**
     * Preview needs only the process definition id; no process instance or history is involved,
     * and no simulation configuration is attached.
     */
    public PweConfigurationDto buildForProcessPreviewMode(String processDefId) {
        PweConfigurationDto pweConfigurationDto = initialize();
        pweConfigurationDto.setCurrentActivityMapMode(false);
        pweConfigurationDto.setSimulationMode(false);
        pweConfigurationDto.setProcessPreviewMode(true);
        pweConfigurationDto.setEditionMode(false);
        pweConfigurationDto.setCanUseDefaultUserConfig(true);
        pweConfigurationDto.setProcessPreview(buildProcessPreview(processDefId));
        return pweConfigurationDto;
    }

    private ProcessPreviewConfigurationDto buildProcessPreview(String processDefId) {
        return processPreviewConfigurationDtoBuilder.build(processDefId);
    }

    /**
     * Edition mode attaches neither a simulation nor a preview configuration and is the only mode
     * that sets canUseDefaultUserConfig to false.
     */
    public PweConfigurationDto buildForEditionMode(PweConfigurationForm pweConfigurationForm) {
        PweConfigurationDto pweConfigurationDto = initialize();
        pweConfigurationDto.setCurrentActivityMapMode(false);
        pweConfigurationDto.setSimulationMode(false);
        pweConfigurationDto.setProcessPreviewMode(false);
        pweConfigurationDto.setEditionMode(true);
        pweConfigurationDto.setCanUseDefaultUserConfig(false);
        return pweConfigurationDto;
    }

    /**
     * Called at the start of every public build method, so the shared values are read again for
     * each DTO rather than cached in this builder.
     */
    private PweConfigurationDto initialize() {
        PweConfigurationDto pweConfigurationDto = new PweConfigurationDto();
        pweConfigurationDto.setLanguage(PweUtils.getLanguage());
        pweConfigurationDto.setSupportedLanguages(getSupportedLanguages());
        pweConfigurationDto.setSystemType(getSystemType());
        pweConfigurationDto.setVersion(getVersion());
        return pweConfigurationDto;
    }

    private List<String> getSupportedLanguages() {
        return languageService.getSupportedLanguages();
    }

    private String getSystemType() {
        // Read from the platform's system properties under the key SystemType, each time
        // initialize runs.
        return SystemProperties.getString("SystemType");
    }

    private String getVersion() {
        return pluginService.getPluginVersion().getVersion();
    }
}
