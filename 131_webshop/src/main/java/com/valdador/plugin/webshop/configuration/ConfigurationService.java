/*
 * Contract for listing the plugin's stored configuration files, checking whether there are any,
 * and parsing one of them by name into a ConfigurationDto.
 */
package com.valdador.plugin.webshop.configuration;

import com.valdador.plugin.webshop.configuration.dto.ConfigurationDto;

import java.io.IOException;
import java.util.List;

public interface ConfigurationService {
    List<String> getConfigurationNames();

    boolean isConfigurationEmpty();

    ConfigurationDto readConfiguration(String name) throws IOException;
}
