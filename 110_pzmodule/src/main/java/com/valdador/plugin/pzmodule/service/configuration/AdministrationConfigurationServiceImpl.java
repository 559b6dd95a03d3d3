/*
 * Manages module configurations stored through ConfigurationDao and keeps a cache of full DTOs,
 * keyed by configuration id, in ConfigurationDtoHolder in step with them. Lookups by configuration
 * id read the cache first and fill it on a miss. Adding parses the uploaded XML, saves it and
 * caches the reloaded row, and removal deletes the row, its cache entry and its settings. Error
 * messages are built from message keys through Translator.
 */
package com.valdador.plugin.pzmodule.service.configuration;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.dao.configuration.ConfigurationDao;
import com.valdador.plugin.pzmodule.exception.ManageConfigurationException;
import com.valdador.plugin.pzmodule.holder.ConfigurationDtoHolder;
import com.valdador.plugin.pzmodule.model.configuration.Configuration;
import com.valdador.plugin.pzmodule.service.settings.SettingsService;
import com.valdador.plugin.pzmodule.service.xml.ConfigurationMarshaller;
import com.valdador.plugin.pzmodule.service.xml.ConfigurationUnmarshaller;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.builder.DatumResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.form.ManageConfigurationForm;
import com.valdador.plugin.pzmodule.web.support.dto.configuration.builder.ConfigurationDtoBuilder;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AdministrationConfigurationServiceImpl implements AdministrationConfigurationService {

	private final static Logger LOG = Logger.getLogger(AdministrationConfigurationServiceImpl.class);
	/**
	 * Message keys, not texts; each is passed through Translator before it is returned or thrown.
	 */
	private final static String CONFIGURATION_NOT_FOUND_MESSAGE = "pzmodule.program.configuration.notfound";
	private final static String DUPLICATE_CONFIGURATION_ID_MESSAGE = "pzmodule.administration.configuration.duplicate";
	private final static String INVALID_CONFIGURATION_MESSAGE = "pzmodule.administration.configuration.invalid";

	@Autowired
	private ConfigurationDao configurationDao;

	@Autowired
	private ConfigurationDtoBuilder configurationDtoBuilder;

	@Autowired
	private DatumResultBuilder<ConfigurationDto> configurationDatumResultBuilder;

	@Autowired
	private ConfigurationUnmarshaller configurationUnmarshaller;

	@Autowired
	private SettingsService settingsService;

	@Autowired
	private ConfigurationMarshaller configurationMarshaller;

	@Autowired
	private Translator translator;

	@Override
	@Transactional(readOnly = true)
	public List<ConfigurationDto> findAll() {
		List<Configuration> configurations = configurationDao.getAll();
		return configurationDtoBuilder.buildBasic(configurations);
	}

	@Override
	@Transactional(readOnly = true)
	public ConfigurationDto find(String configurationId) {
		// A blank id returns null without touching the cache or the database.
		if (StringUtils.isBlank(configurationId)) {
			LOG.warn("Nie podano identyfikatora konfiguracji modulu PZ");
			return null;
		}
		// A cache hit returns the stored full DTO directly; only a miss queries the database and
		// caches the built DTO, so later calls with the same id skip the DAO.
		ConfigurationDto dto = getConfiguration(configurationId);
		if (dto == null) {
			Configuration configuration = configurationDao.getByConfigurationId(configurationId);
			if (configuration == null) {
				LOG.warn("Nie istnieje konfiguracja modulu PZ o identyfikatorze " + configurationId);
				return null;
			}
			dto = configurationDtoBuilder.build(configuration);
			storeConfiguration(configurationId, dto);
		}
		return dto;
	}

	@Override
	@Transactional(readOnly = true)
	public DatumResult<ConfigurationDto> find(Long id) {
		// Always goes to the DAO by database id and returns a basic DTO wrapped in a DatumResult,
		// or an error result with the translated not-found message when no row exists.
		Configuration configuration = configurationDao.get(id);
		if (configuration != null) {
			ConfigurationDto dto = configurationDtoBuilder.buildBasic(configuration);
			return configurationDatumResultBuilder.build(dto);
		} else {
			return configurationDatumResultBuilder.buildError(buildConfigurationNotFoundMessage());
		}
	}

	@Override
	@Transactional
	public void add(ManageConfigurationForm form) throws ManageConfigurationException {
		String configurationId = form.getConfigurationId();
		// Rejects the form when a stored configuration already has the same configuration id,
		// before the uploaded file is parsed.
		Configuration configuration = configurationDao.getByConfigurationId(configurationId);
		if (configuration == null) {
			addAndStore(form);
		} else {
			String message = buildDuplicateConfigurationIdMessage();
			throw new ManageConfigurationException(message);
		}
	}

	/**
	 * Builds the entity from the uploaded XML, then sets configuration id, name and description
	 * from the form. After saving, the row is reloaded by its generated id and a full DTO of it is
	 * cached under the form's configuration id; a null id from save leaves the cache unchanged.
	 */
	private void addAndStore(ManageConfigurationForm form) throws ManageConfigurationException {
		Configuration configuration = convertXmlToConfiguration(form);
		configuration.setConfigurationId(form.getConfigurationId());
		configuration.setName(form.getName());
		configuration.setDescription(form.getDescription());
		Long id = (Long) configurationDao.save(configuration);
		if (id != null) {
			configuration = configurationDao.get(id);
			storeConfiguration(form.getConfigurationId(), configuration);
		}
	}

	@Override
	@Transactional
	public void edit(Long id, ManageConfigurationForm form) throws ManageConfigurationException {
		Configuration configuration = configurationDao.get(id);
		// Unlike remove, an unknown id raises ManageConfigurationException with the translated
		// not-found message.
		if (configuration != null) {
			edit(configuration, form);
		} else {
			String message = buildConfigurationNotFoundMessage();
			throw new ManageConfigurationException(message);
		}
	}

	private void edit(Configuration configuration, ManageConfigurationForm form) throws ManageConfigurationException {
		// With a new file the old row and its cache entry are deleted and a new row is saved from
		// the form; settings kept under the configuration id are not removed on this path.
		if (BooleanUtils.isTrue(form.getUseFile())) {
			removeAndReset(configuration);
			// Flushing makes the database execute the delete before the replacement row is
			// inserted.
			configurationDao.flush();
			addAndStore(form);
		} else {
			// Without a file only name and description change; the parsed content and the
			// configuration id stay as stored.
			configuration.setName(form.getName());
			configuration.setDescription(form.getDescription());
			configurationDao.update(configuration);
		}
	}

	private Configuration convertXmlToConfiguration(ManageConfigurationForm form) throws ManageConfigurationException {
		Configuration configuration = new Configuration();
		return convertXmlToConfiguration(configuration, form);
	}

	/**
	 * Any failure opening or parsing the uploaded stream is logged with its cause and rethrown as
	 * ManageConfigurationException carrying only the translated invalid-configuration message.
	 */
	private Configuration convertXmlToConfiguration(Configuration configuration, ManageConfigurationForm form) throws ManageConfigurationException {
		MultipartFile file = form.getFile();
		try {
			return configurationUnmarshaller.unmarshall(configuration, file.getInputStream());
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			String message = buildInvalidConfigurationMessage();
			throw new ManageConfigurationException(message);
		}
	}

	@Override
	@Transactional
	public void remove(Long id) {
		// Unknown ids are ignored. The configuration id is read before deletion because it is
		// still needed afterwards to remove the settings kept under it.
		Configuration configuration = configurationDao.get(id);
		if (configuration != null) {
			String configurationId = configuration.getConfigurationId();
			removeAndReset(configuration);
			settingsService.remove(configurationId);
		}
	}

	/**
	 * Both remove and the file-based edit delete through here, so the cached DTO for the
	 * configuration id is dropped along with the row.
	 */
	private void removeAndReset(Configuration configuration) {
		String configurationId = configuration.getConfigurationId();
		configurationDao.delete(configuration);
		removeConfiguration(configurationId);
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] download(Long id) {
		// Reads the row by database id and returns its marshalled XML as a byte array.
		Configuration configuration = configurationDao.get(id);
		ByteArrayOutputStream outputStream = configurationMarshaller.marshall(configuration);
		return outputStream.toByteArray();
	}

	private String buildConfigurationNotFoundMessage() {
		return translator.translateMessage(CONFIGURATION_NOT_FOUND_MESSAGE);
	}

	private String buildDuplicateConfigurationIdMessage() {
		return translator.translateMessage(DUPLICATE_CONFIGURATION_ID_MESSAGE);
	}

	private String buildInvalidConfigurationMessage() {
		return translator.translateMessage(INVALID_CONFIGURATION_MESSAGE);
	}

	private ConfigurationDto getConfiguration(String configurationId) {
		return ConfigurationDtoHolder.get(configurationId);
	}

	/**
	 * Converts the entity to a full DTO before caching, the same kind of DTO that find(String)
	 * stores on a miss.
	 */
	private void storeConfiguration(String configurationId, Configuration configuration) {
		ConfigurationDto dto = configurationDtoBuilder.build(configuration);
		ConfigurationDtoHolder.store(configurationId, dto);
	}

	private void storeConfiguration(String configurationId, ConfigurationDto dto) {
		ConfigurationDtoHolder.store(configurationId, dto);
	}

	private void removeConfiguration(String configurationId) {
		ConfigurationDtoHolder.remove(configurationId);
	}

}
