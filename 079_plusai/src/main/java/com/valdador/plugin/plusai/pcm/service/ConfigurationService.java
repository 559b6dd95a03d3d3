/*
 * Declares reading a named plugin configuration file into a PlusAiConfigurationDto, which may fail
 * with IOException.
 */
package com.valdador.plugin.plusai.pcm.service;

import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;

import java.io.IOException;

public interface ConfigurationService {

    PlusAiConfigurationDto readConfigurationFromPCM(String filename) throws IOException;
}
