/*
 * Carries one plugin's configuration capabilities to the client. The flags are boxed Booleans, so
 * any flag not set through the builder stays null rather than false.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.dto;

import com.valdador.plugin.pluginconfigurationmanager.configuration.plugin.model.PluginInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PluginConfigurationDefinitionDto {
    private PluginInfo pluginInfo;
    private Boolean allowFileManagement;
    private Boolean supportsTemplate;
    private Boolean supportsGraphicSchema;
    private Boolean supportsInitConfiguration;
    private Boolean supportsAfterSaveConfigHook;
}
