/*
 * Contract for storing and reading configuration file contents per plugin, keyed by plugin id and
 * readable file id, plus creating files, seeding them from templates, refreshing configuration and
 * loading initial configurations.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.InitConfigurationLoadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.List;

public interface ConfigurationFileService {

	InputStream readFile(String pluginId, String readableFileId);

	/**
	 * Despite its name, the last argument is the type of the new file and may be any FileType.
	 */
	void createFile(String pluginId, String readableFileId, FileType xml);

	void addTemplateConfigIfAvailable(String pluginId, String readableFileId);

	boolean doesFileExist(String pluginId, String readableFileId);

    void saveFile(String pluginId, String readableFileId, InputStream content);

    String[] getAllReadableFilesIds(String pluginId);

	void refreshConfiguration(String pluginId);

	List<InitConfigurationLoadResultDto> loadInitConfiguration(String pluginId);
}
