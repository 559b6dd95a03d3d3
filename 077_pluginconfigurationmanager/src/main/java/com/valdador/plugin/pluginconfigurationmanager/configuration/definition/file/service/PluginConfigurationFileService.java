/*
 * Transactional create, read, update and delete of configuration file records through the DAO,
 * each record belonging to one plugin. Creation rejects a readable id the plugin already uses;
 * update only sets fields on the entity the DAO returns and makes no save call.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dao.PluginConfigurationFileDao;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto.UpdateConfigurationFileDto;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class PluginConfigurationFileService {

	@Autowired
	private PluginConfigurationFileDao dao;

	@Transactional
	public PluginConfigurationFile get(Long fileId) {
		return dao.get(fileId);
	}

	@Transactional
	public Optional<PluginConfigurationFile> getByReadableFileId(String readableFileID){
		// Wraps a possibly null DAO result so callers test for presence instead of checking null.
		return Optional.ofNullable(dao.getByReadableFileId(readableFileID));
	}

	@Transactional
	public List<PluginConfigurationFile> getForPlugin(String pluginId) {
		return dao.getForPlugin(pluginId);
	}

	@Transactional
	public long create(String pluginId, UpdateConfigurationFileDto newFileDto) {
		// Uniqueness is checked only among this plugin's files, so two plugins may each own a file
		// with the same readable id.
		final boolean readableFileAlreadyExists = getForPlugin(pluginId).stream()
				.anyMatch(file -> file.getReadableFileId().equals(newFileDto.getReadableFileId()));
		// A duplicate makes Spring's Assert throw IllegalArgumentException before anything is
		// saved.
		Assert.isTrue(!readableFileAlreadyExists, "Configuration " + newFileDto.getReadableFileId() + " for plugin " + pluginId + " already exists");

		PluginConfigurationFile file = PluginConfigurationFile.builder()
				.pluginId(pluginId)
				.readableFileId(newFileDto.getReadableFileId())
				.fileType(newFileDto.getFileType())
				.build();
		// Returns whatever the DAO's save hands back as this method's long result.
		return dao.save(file);
	}

	@Transactional
	public void update(Long fileId, UpdateConfigurationFileDto changeFileDto) {
		PluginConfigurationFile configurationFile = dao.get(fileId);
		configurationFile.setReadableFileId(changeFileDto.getReadableFileId());
		configurationFile.setFileType(changeFileDto.getFileType());
	}

	@Transactional
	public void delete(Long fileId) {
		// The record is loaded first because the DAO deletes an entity instance rather than an id.
		PluginConfigurationFile file = dao.get(fileId);
		dao.delete(file);
	}
}
