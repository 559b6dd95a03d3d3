/*
 * Manages named view settings saved per owner, configuration and attached/not-attached tab,
 * turning stored Settings entities into SettingsDto objects and reporting missing records as
 * translated error results. Reads run in read-only transactions, and every write runs in one
 * transaction through SettingsDao. Marking a settings record as default, on its own or while
 * saving a new one, also clears the flag on the previous default for the same owner, tab and
 * configuration, so the flag moves from one record to another.
 */
package com.valdador.plugin.pzmodule.service.settings;

import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.dao.settings.SettingsDao;
import com.valdador.plugin.pzmodule.exception.SaveSettingsException;
import com.valdador.plugin.pzmodule.model.settings.Settings;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.builder.DatumResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.builder.ResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.form.SaveSettingsForm;
import com.valdador.plugin.pzmodule.web.support.dto.settings.builder.SettingsDtoBuilder;
import com.valdador.plugin.pzmodule.web.support.dto.settings.extractor.SaveSettingsFormExtractor;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link SettingsService} implementation.
 *
 */
@Service
public class SettingsServiceImpl implements SettingsService {

	/**
	 * Both message constants are translation keys, not display text; the translator turns them
	 * into the user-facing message at call time.
	 */
	private static final String DUPLICATE_NAME_MESSAGE = "pzmodule.program.settings.duplicate";
	private static final String NOT_FOUND_MESSAGE = "pzmodule.program.settings.notfound";

	@Autowired
	private SettingsDao settingsDao;

	@Autowired
	private SettingsDtoBuilder settingsDtoBuilder;

	@Autowired
	private DatumResultBuilder<SettingsDto> settingsDatumResultBuilder;

	@Autowired
	private ResultBuilder resultBuilder;

	@Autowired
	private SaveSettingsFormExtractor saveSettingsFormExtractor;

	@Autowired
	private Translator translator;

	@Override
	@Transactional(readOnly = true)
	public List<SettingsDto> find(boolean attached, String ownerId, String configurationId) {
		// Only the basic DTO form is built for the list; the single-item find and getDefault use
		// the full build.
		List<Settings> settings = settingsDao.getUserSettings(attached, ownerId, configurationId);
		return settingsDtoBuilder.buildBasic(settings);
	}

	@Override
	@Transactional(readOnly = true)
	public DatumResult<SettingsDto> find(Long settingsId) {
		Settings settings = settingsDao.get(settingsId);
		// A missing id is not an exception here; the caller gets an error DatumResult carrying the
		// translated not-found message.
		if (settings != null) {
			SettingsDto settingsDto = settingsDtoBuilder.build(settings);
			return settingsDatumResultBuilder.build(settingsDto);
		} else {
			String message = buildNotFoundMessage();
			return settingsDatumResultBuilder.buildError(message);
		}
	}

	@Override
	@Transactional
	public Result setAsDefault(Long settingsId, boolean attached, String ownerId, String configurationId) {
		Settings settings = settingsDao.get(settingsId);
		if (settings != null) {
			// The current default is looked up before the flag is set on the chosen record, so the
			// query sees the state as it was before this call.
			Settings defaultSettings = settingsDao.getDefaultUserSettings(attached, ownerId, configurationId);
			settings.setIsDefault(true);
			settingsDao.save(settings);
			// the previous default is reset unless it is the settings just marked as default
			if (defaultSettings != null && defaultSettings != settings) {
				defaultSettings.setIsDefault(false);
				settingsDao.update(defaultSettings);
			}
			return resultBuilder.build();
		} else {
			String message = buildNotFoundMessage();
			// An unknown id leaves all defaults untouched and returns an error Result instead of
			// throwing.
			return resultBuilder.buildError(message);
		}
	}

	@Override
	@Transactional
	public void add(String ownerId, SaveSettingsForm inputForm) throws SaveSettingsException {
		// Names must be unique only within one owner, tab and configuration; the same name under
		// another configuration is accepted.
		Settings settings = settingsDao.getUserSettingsByName(inputForm.getAttached(), ownerId,
				inputForm.getConfigurationId(), inputForm.getName());
		if (settings == null) {
			settings = saveSettingsFormExtractor.extract(ownerId, inputForm);
			Settings defaultSettings = null;
			// A null isDefault counts as false here, so the old default is only fetched, and later
			// cleared, when the form explicitly asks for the new record to be default.
			if (BooleanUtils.isTrue(inputForm.getIsDefault())) {
				defaultSettings = settingsDao.getDefaultUserSettings(inputForm.getAttached(), ownerId,
						inputForm.getConfigurationId());
			}
			// The old default was read before this save, so it cannot be the record being added;
			// it is then cleared so the new record becomes the only default.
			settingsDao.save(settings);
			if (defaultSettings != null) {
				defaultSettings.setIsDefault(false);
				settingsDao.update(defaultSettings);
			}
		} else {
			String message = buildDuplicateNameMessage();
			throw new SaveSettingsException(message);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public SettingsDto getDefault(boolean attached, String ownerId, String configurationId) {
		Settings settings;
		settings = settingsDao.getDefaultUserSettings(attached, ownerId, configurationId);
		if (settings != null) {
			return settingsDtoBuilder.build(settings);
		} else {
			// Callers must handle null when no default exists for the owner, tab and
			// configuration.
			return null;
		}
	}

	@Override
	@Transactional
	public void remove(Long settingsId) {
		Settings settings = settingsDao.get(settingsId);
		// Removing an unknown id does nothing and reports nothing.
		if (settings != null) {
			settingsDao.delete(settings);
		}
	}

	@Override
	@Transactional
	public void remove(String configurationId) {
		List<Settings> settings = settingsDao.getConfigurationSettings(configurationId);
		// A null or empty list leaves nothing to delete; otherwise each record is deleted
		// separately within the same transaction.
		if (CollectionUtils.isNotEmpty(settings)) {
			for (Settings oneSettings : settings) {
				settingsDao.delete(oneSettings);
			}
		}
	}

	private String buildNotFoundMessage() {
		return translator.translateMessage(NOT_FOUND_MESSAGE);
	}

	private String buildDuplicateNameMessage() {
		return translator.translateMessage(DUPLICATE_NAME_MESSAGE);
	}
}
