/*
 * Reads one stored configuration by its id as an EdorConfig, and lists the ids of all
 * configurations.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service;

import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("javadoc")
public interface ConfigurationService {

    EdorConfig readConfigurationFromPCM(String configId) throws IOException;

    List<String> getAllConfigurationIds();
}
