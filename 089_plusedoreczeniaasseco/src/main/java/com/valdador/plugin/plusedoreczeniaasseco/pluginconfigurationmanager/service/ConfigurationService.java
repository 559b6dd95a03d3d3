/*
 * Contract for loading one stored configuration by id and turning it into an EdorConfig.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service;

import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;

import java.io.IOException;

public interface ConfigurationService {
    EdorConfig readConfigurationFromPCM(String configId) throws IOException;
}
