/*
 * Contract for loading the plugin's connection configuration from a file; the read may throw
 * IOException.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services;

import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos.ConnectionConfiguration;

import java.io.IOException;

public interface IConfigurationService {

    ConnectionConfiguration readConfigurationFile() throws IOException;

}
