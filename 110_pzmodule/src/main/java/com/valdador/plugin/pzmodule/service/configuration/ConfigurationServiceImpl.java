/*
 * Produces the configuration a user works with. The cached or freshly loaded DTO from
 * AdministrationConfigurationService is combined by ConfigurationDtoSupplier with that user's
 * default settings, the caller's activity context and the extra parameters. Returns null when the
 * configuration id is blank or unknown.
 */
package com.valdador.plugin.pzmodule.service.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.service.settings.SettingsService;
import com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier.ConfigurationDtoSupplier;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

	@Autowired
	private AdministrationConfigurationService administrationConfigurationService;

	@Autowired
	private SettingsService settingsService;

	@Autowired
	private ConfigurationDtoSupplier configurationDtoSupplier;

	@Override
	public ConfigurationDto get(String userId, String configurationId, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
		ConfigurationDto configuration = administrationConfigurationService.find(configurationId);
		if (configuration != null) {
			// Two default settings are fetched for the same user and configuration, one with the
			// flag true and one with false; the supplier receives them in that order as attached
			// and not-attached settings.
			SettingsDto attachedDefaultSettings = settingsService.getDefault(true, userId, configurationId);
			SettingsDto notAttachedDefaultSettings = settingsService.getDefault(false, userId, configurationId);
			return supply(configuration, attachedDefaultSettings, notAttachedDefaultSettings, activityContext, extraParameters);
		} else {
			return null;
		}
	}

	private ConfigurationDto supply(ConfigurationDto configuration, SettingsDto attachedSettings, SettingsDto notAttachedSettings, Map<String, Object> activityContext, Map<String, Object> extraParameters) {
		return configurationDtoSupplier.supply(configuration, attachedSettings, notAttachedSettings, activityContext, extraParameters);
	}

}
