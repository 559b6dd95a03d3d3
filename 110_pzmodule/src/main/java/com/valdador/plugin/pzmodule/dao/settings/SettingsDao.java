/*
 * Data access for Settings, with lookups of the settings a user can see for a configuration and
 * attached flag, optionally by name or default marker, plus all settings of a configuration.
 */
package com.valdador.plugin.pzmodule.dao.settings;

import com.valdador.plugin.pzmodule.model.settings.Settings;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface SettingsDao extends EditableDao<Settings, Long> {

    List<Settings> getUserSettings(Boolean attached, String user, String configurationId);

    Settings getUserSettingsByName(Boolean attached, String user, String configurationId, String settingsName);

    Settings getDefaultUserSettings(Boolean attached, String user, String configurationId);

    List<Settings> getConfigurationSettings(String configurationId);

}
