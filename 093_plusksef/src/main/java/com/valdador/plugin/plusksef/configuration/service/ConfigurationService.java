/*
 * Contract for loading a KsefImportConfig from PCM, either by a given config id or by taking the
 * first config available.
 */
package com.valdador.plugin.plusksef.configuration.service;

import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;

import java.io.IOException;

public interface ConfigurationService {

    KsefImportConfig readConfigurationFromPCM(String configId) throws IOException;

    KsefImportConfig readFirstConfigurationFromPCM() throws IOException;
}
