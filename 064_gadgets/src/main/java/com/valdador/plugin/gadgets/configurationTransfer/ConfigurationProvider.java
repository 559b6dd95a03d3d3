/*
 * Connects the gadgets plugin to configuration transfer through PluginConfigurationProvider. Only
 * the property mapping does real work: it delegates to the mapper so view ids can be matched to
 * name-and-user pairs. Export yields no DTO and import does nothing. The dependency and validation
 * methods return new, empty collections.
 */
package com.valdador.plugin.gadgets.configurationTransfer;

import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoSystemRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationProvider implements PluginConfigurationProvider {

    @Autowired
    private ConfigurationPropertiesMapper configurationMapper;

    @Override
    public PluginConfigurationDtoRoot exportConfig() {
        return null;
    }

    @Override
    public void importConfig(PluginConfigurationDtoRoot config, ConfigurationTransferAudit importAudit) {
    }

    /**
     * An empty set means this plugin's import declares no other plugins that it must come after.
     */
    @Override
    public Set<String> importMeAfterPluginsIds(PluginConfigurationDtoRoot config) {
        return new HashSet<>();
    }

    /**
     * Each call goes through the mapper, which queries the database again; nothing is cached here.
     */
    @Override
    public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {
        return configurationMapper.getPropertiesMapping();
    }

    /**
     * Returns a new empty list on every call, and the import validation below does the same.
     */
    @Override
    public List<ConfigurationElementTransferValidatorResult> validateExportConfig(PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig) {
        return new ArrayList<>();
    }

    @Override
    public List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig, ConfigurationDtoSystemRoot systemConfig) {
        return new ArrayList<>();
    }


}
