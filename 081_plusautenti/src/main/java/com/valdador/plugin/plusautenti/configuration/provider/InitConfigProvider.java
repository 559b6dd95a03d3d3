/*
 * Supplies the single initial configuration, named "autenti_configuration", as a JSON file read
 * from the classpath resource shared with the template provider.
 */
package com.valdador.plugin.plusautenti.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitConfigProvider implements InitConfigurationProvider {

	@Override
	public List<InitConfigurationDto> getInitConfigurations() {
		List<InitConfigurationDto> initConfigurations = new ArrayList<>();
		// The stream is opened here but not closed, so whoever consumes the DTO must read and
		// close it. It is null if the resource is missing.
		InputStream stream = this.getClass().getResourceAsStream("/configuration/init_config.json");
		InitConfigurationDto initConfigurationDto = new InitConfigurationDto("autenti_configuration", FileType.JSON,
				stream);
		initConfigurations.add(initConfigurationDto);
		return initConfigurations;
	}

}
