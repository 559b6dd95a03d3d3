/*
 * Contract for obtaining a configuration prepared for one user, activity context and extra
 * parameters.
 */
package com.valdador.plugin.pzmodule.service.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;

import java.util.Map;

public interface ConfigurationService {

	ConfigurationDto get(String userId, String configurationId, Map<String, Object> activityContext, Map<String, Object> extraParameters);

}
