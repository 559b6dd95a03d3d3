package com.valdador.plugin.pzmodule.service.settings;

import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.exception.SaveSettingsException;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.form.SaveSettingsForm;

import java.util.List;

/**
 * Settings service.
 *
 */
public interface SettingsService {

	/**
	 * Loads attached/not attached user settings.
	 * 
	 * @param attached
	 *            is in attached tab
	 * @param ownerId
	 *            process instance - id/user login
	 * @param configurationId
	 *            configuration id
	 * @return settings list
	 */
	List<SettingsDto> find(boolean attached, String ownerId, String configurationId);

	/**
	 * Loads specified settings.
	 * 
	 * @param settingsId
	 *            settings id
	 * @return settings with "is success" flag
	 */
	DatumResult<SettingsDto> find(Long settingsId);

	/**
	 * Sets the given settings as default.
	 * 
	 * @param settingsId
	 *            settings id
	 * @param attached
	 *            is in attached tab
	 * @param ownerId
	 *            process instance - id/user login
	 * @param configurationId
	 *            configuration id
	 * @return "is success" flag
	 */
	Result setAsDefault(Long settingsId, boolean attached, String ownerId, String configurationId);

	/**
	 * Save settings.
	 * 
	 * @param ownerId
	 *            ownerId process instance - id/user login
	 * @param inputForm
	 *            Settings form
	 * @throws SaveSettingsException
	 *             if there is another settings with same name and same configuration id
	 */
	void add(String ownerId, SaveSettingsForm inputForm) throws SaveSettingsException;

	/**
	 * Loads default user settings.
	 * 
	 * @param attached
	 *            is in attached tab
	 * @param ownerId
	 *            process instance - id/user login
	 * @param configurationId
	 *            configuration id
	 * @return settings or null if they don't exists
	 */
	SettingsDto getDefault(boolean attached, String ownerId, String configurationId);

	/**
	 * Removes specified settings.
	 * 
	 * @param settingsId
	 *            settings id
	 */
	void remove(Long settingsId);

	/**
	 * Removes all settings bound to configuration with given id.
	 * 
	 * @param configurationId
	 *            configuration id
	 */
	void remove(String configurationId);

}
