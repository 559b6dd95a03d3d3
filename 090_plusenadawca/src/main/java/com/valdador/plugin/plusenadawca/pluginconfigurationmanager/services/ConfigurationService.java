/*
 * Contract for reading a named connection configuration, checking whether any exist, and picking a
 * default id.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services;

import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos.ConnectionConfiguration;

import java.io.IOException;

public interface ConfigurationService {

	ConnectionConfiguration readConfigurationFile(String configId) throws IOException;

	boolean isConfigurationEmpty();

	String getDefaultConfiguration();

}
