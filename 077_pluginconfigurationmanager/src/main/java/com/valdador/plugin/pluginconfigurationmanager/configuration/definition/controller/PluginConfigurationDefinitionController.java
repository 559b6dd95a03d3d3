/*
 * Serves a JSON list describing each plugin configuration definition, and only to users holding
 * the system.admin right. The username is read from the session and checked with
 * Authorization.checkRight before PluginConfigurationService is queried. Each definition is then
 * flattened into a PluginConfigurationDefinitionDto whose supports flags only record whether a
 * provider is present.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.controller;

import com.talrarex.util.Authorization;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.dto.PluginConfigurationDefinitionDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("configuration")
public class PluginConfigurationDefinitionController {
    @Autowired
    private PluginConfigurationService configurationService;
    
    @ResponseBody
    @RequestMapping("all")
    public List<PluginConfigurationDefinitionDto> getAll(HttpSession session) throws SQLException {
       String username = (String)session.getAttribute("username");
       // Any result other than 0 counts as a denial. The exception stops the method before any
       // definition is read.
       int rights = Authorization.checkRight("system.admin", username, false, false);
       if(rights != 0) {
          throw new SecurityException("No permission");
       }
       
        // Providers are never sent, only their presence. For example, a definition with a template
        // provider but no graphic schema provider yields supportsTemplate true and
        // supportsGraphicSchema false.
        return configurationService.getConfigurationDefinitions().stream()
                .map(definition -> PluginConfigurationDefinitionDto.builder()
                        .pluginInfo(definition.getPluginInfo())
                        .allowFileManagement(definition.getAllowFileManagement())
                        .supportsTemplate(definition.getTemplateProvider() != null)
                        .supportsGraphicSchema(definition.getGraphicSchemaProvider() != null)
                        .supportsInitConfiguration(definition.getInitConfigurationProvider() != null)
                        .supportsAfterSaveConfigHook(definition.getAfterSaveConfigHookProvider() != null)
                        .build()
                ).collect(Collectors.toList());
    }
}
