/*
 * Declares two ways to fill a ConfigurationDto, and each returns a ConfigurationDto. One uses the
 * DTO alone; the other also takes attached and not-attached settings plus activity-context and
 * extra-parameter maps.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;

import java.util.Map;

public interface ConfigurationDtoSupplier {
    ConfigurationDto supply(ConfigurationDto dto);

    ConfigurationDto supply(ConfigurationDto dto, SettingsDto attachedSettings, SettingsDto notAttachedSettings,
                            Map<String, Object> activityContext, Map<String, Object> extraParameters);
}
