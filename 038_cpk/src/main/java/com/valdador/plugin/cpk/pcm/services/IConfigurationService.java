/*
 * Contract for reading a connection configuration by its ID; failures surface as IOException.
 */
package com.valdador.plugin.cpk.pcm.services;

import com.valdador.plugin.cpk.pcm.dtos.ConnectionConfiguration;

import java.io.IOException;

public interface IConfigurationService {
    ConnectionConfiguration readConfigurationFile(String configurationID) throws IOException;
}
