/*
 * Reads a structure configuration by id and checks whether a configuration with that id exists.
 */
package com.valdador.plugin.organization.structure.config.services;

import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;

public interface ConfigurationService {

	 StructureConfigurationDto readServerConfiguration(String id);
	 
	 boolean doesConfigurationExist(String id);

}
