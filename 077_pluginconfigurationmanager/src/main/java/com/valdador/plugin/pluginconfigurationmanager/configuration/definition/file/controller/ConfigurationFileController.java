/*
 * Exposes HTTP endpoints under configuration/file to list, create, update and delete a plugin's
 * configuration files. Listing resolves the plugin's definition and converts the stored files to
 * DTOs. The three writing endpoints first assert administration rights, record a start time,
 * delegate the change to the file service and finally write an audit entry with plugin and file
 * details. The audit call comes last, so an exception from any earlier step means no audit record
 * is written. Audit parameters are keyed by the names of AuditParameters constants.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.controller;

import com.google.common.collect.ImmutableMap;
import com.valdador.plugin.pluginconfigurationmanager.authorization.AuthorizationUtil;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditParameters;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditTypes;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditUtil;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto.ConfigurationFileDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto.UpdateConfigurationFileDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.PluginConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("configuration/file")
public class ConfigurationFileController {
    @Autowired
    private PluginConfigurationService configurationService;
    /**
     * Used for create, update, get and delete of single files; the other two services cover plugin
     * lookup and template config.
     */
    @Autowired
    private PluginConfigurationFileService fileService;
    @Autowired
    private ConfigurationFileService configurationFileService;

    @ResponseBody
    @RequestMapping(value = "plugin/{pluginId}")
    public List<ConfigurationFileDto> getForPlugin(@PathVariable String pluginId) {
        PluginConfigurationDefinition definition = configurationService.getForPlugin(pluginId);
        return configurationService.getFilesForPlugin(definition.getPluginInfo().getId()).stream()
                .map(ConfigurationFileDto::fromDomain)
                .collect(Collectors.toList());
    }

    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "plugin/{pluginId}", method = RequestMethod.POST)
    public void create(HttpServletRequest request, @PathVariable String pluginId, @RequestBody UpdateConfigurationFileDto newFileDto) {
        // If this check throws, nothing below runs: no change is made and no audit entry is
        // written.
        AuthorizationUtil.assertAdministrationRights();
        Date started = new Date();
        fileService.create(pluginId, newFileDto);
        // Called only after fileService.create returns, and given the readable id from the request
        // rather than any generated file id.
        configurationFileService.addTemplateConfigIfAvailable(pluginId, newFileDto.getReadableFileId());
        AuditUtil.audit(request, AuditTypes.AUDIT_PCM_CONFIG_CREATE, buildParams(pluginId, newFileDto), started);
    }

    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "{fileId}", method = RequestMethod.POST)
    public void update(HttpServletRequest request, @PathVariable Long fileId, @RequestBody UpdateConfigurationFileDto changeFileDto) {
        AuthorizationUtil.assertAdministrationRights();
        Date started = new Date();
        fileService.update(fileId, changeFileDto);
        // The file is re-read after the update because the plugin id for the audit comes from the
        // stored record, not from the request body.
        PluginConfigurationFile file = fileService.get(fileId);
        // Copied into a HashMap because the map from buildParams is immutable and the file id must
        // still be added.
        Map<String, Object> params = new HashMap<>(buildParams(file.getPluginId(), changeFileDto));
        params.put(AuditParameters.AUDIT_PCM_FILE_ID.name(), fileId);
        AuditUtil.audit(request, AuditTypes.AUDIT_PCM_CONFIG_UPDATE, params, started);
    }

    /**
     * Guava's builder rejects null values, so a DTO with a null readable id or file type makes
     * this throw after the file change has already happened.
     */
    private Map<String, Object> buildParams(String pluginId, UpdateConfigurationFileDto newFileDto) {
        return ImmutableMap.<String, Object>builder()
                .put(AuditParameters.AUDIT_PCM_PLUGIN_ID.name(), pluginId)
                .put(AuditParameters.AUDIT_PCM_READABLE_FILE_ID.name(), newFileDto.getReadableFileId())
                .put(AuditParameters.AUDIT_PCM_FILE_TYPE.name(), newFileDto.getFileType())
                .build();
    }

    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "{fileId}", method = RequestMethod.DELETE)
    public void delete(HttpServletRequest request, @PathVariable Long fileId) {
        AuthorizationUtil.assertAdministrationRights();
        Date started = new Date();
        // The file is loaded and the parameters built before deletion, since the plugin id cannot
        // be read once the record is gone.
        PluginConfigurationFile file = fileService.get(fileId);
        Map<String, Object> params = ImmutableMap.of(
                AuditParameters.AUDIT_PCM_PLUGIN_ID.name(), file.getPluginId(),
                AuditParameters.AUDIT_PCM_FILE_ID.name(), fileId
        );
        fileService.delete(fileId);
        AuditUtil.audit(request, AuditTypes.AUDIT_PCM_CONFIG_DELETE, params, started);
    }

}
