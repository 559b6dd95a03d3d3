/*
 * Exposes admin-only HTTP endpoints under configuration/file. By numeric file id, they read,
 * validate and replace a stored configuration file's content; by plugin id, they run a plugin's
 * refresh hook or load its init configuration. Every handler calls
 * AuthorizationUtil.assertAdministrationRights first, so a user without admin rights gets 403
 * before any service is touched. Content work goes to InternalFileContentService and plugin-level
 * work to ConfigurationFileService. PluginConfigurationFileService is used only to fetch the file
 * record that feeds the audit entry.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.controller;

import com.google.common.collect.ImmutableMap;
import com.valdador.plugin.pluginconfigurationmanager.authorization.AuthorizationUtil;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditParameters;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditTypes;
import com.valdador.plugin.pluginconfigurationmanager.configuration.audit.AuditUtil;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.ContentDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.ContentReadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.InitConfigurationLoadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.service.InternalFileContentService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.PluginConfigurationFileService;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("configuration/file")
public class FileContentController {

    @Autowired
    private InternalFileContentService contentService;

    @Autowired
    private PluginConfigurationFileService fileService;

    @Autowired
    private ConfigurationFileService configurationFileService;

    /**
     * The mapping names no HTTP method, so any method reaches this read. The result says whether
     * stored content exists and carries it, or an empty string when nothing is stored yet.
     */
    @ResponseBody
    @RequestMapping("{fileId}/content")
    public ContentReadResultDto getFileContent(@PathVariable Long fileId) throws IOException {
        AuthorizationUtil.assertAdministrationRights();
        return contentService.readContent(fileId);
    }

    @ResponseBody
    @RequestMapping(value = "{fileId}/content/validate", method = RequestMethod.POST)
    public ResponseEntity<?> validateContent(@PathVariable Long fileId, @RequestBody ContentDto contentDto) {
        AuthorizationUtil.assertAdministrationRights();
        // Each validation error is reduced to its localized message. The content is only checked
        // here and never stored.
        List<String> errors = contentService.validateContent(fileId, contentDto.getContent()).stream()
                .map(ValidationError::getLocalizedMessage)
                .collect(Collectors.toList());

        // An empty list means the file type accepted the content, or has no validator, and yields
        // a bare 200. Otherwise the messages go back with 406.
        if (errors.isEmpty()) {
            return new ResponseEntity<>(HttpStatus.OK);
        } else {
            return new ResponseEntity<>(errors, HttpStatus.NOT_ACCEPTABLE);
        }
    }



    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "{fileId}/content", method = RequestMethod.POST)
    public void updateFileContent(HttpServletRequest request,@PathVariable Long fileId, @RequestBody ContentDto contentDto) throws IOException {
        AuthorizationUtil.assertAdministrationRights();
        
        // The start time is taken before the update, so the audit entry spans the whole write.
        Date started = new Date();
        contentService.updateFileContent(fileId, contentDto.getContent());
        
        // The record is fetched only after the update. If the update throws, for example on failed
        // validation, both this lookup and the audit are skipped.
        PluginConfigurationFile file = fileService.get(fileId);

        // Guava's ImmutableMap.of rejects null keys and values, so all three values must be
        // non-null for the audit to be written.
        Map<String, Object> params = ImmutableMap.of(
                AuditParameters.AUDIT_PCM_PLUGIN_ID.name(), file.getPluginId(),
                AuditParameters.AUDIT_PCM_READABLE_FILE_ID.name(), file.getReadableFileId(),
                AuditParameters.AUDIT_PCM_FILE_ID.name(), fileId
        );
        AuditUtil.audit(request, AuditTypes.AUDIT_PCM_CONFIG_UPDATE_CONTENT, params, started);
             
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "{pluginId}/refresh", method = RequestMethod.POST)
    public void refreshConfiguration(@PathVariable String pluginId) {
        AuthorizationUtil.assertAdministrationRights();
        // Only runs the plugin's after-save hook, if one is defined; no file content changes.
        configurationFileService.refreshConfiguration(pluginId);
    }

    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "{pluginId}/initConfiguration", method = RequestMethod.POST)
    public List<InitConfigurationLoadResultDto> loadInitConfiguration(@PathVariable String pluginId) {
        AuthorizationUtil.assertAdministrationRights();
        // Returns one result per init configuration the plugin provides, each marked as created or
        // skipped because it already existed.
        return configurationFileService.loadInitConfiguration(pluginId);
    }
}
