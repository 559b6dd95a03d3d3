/*
 * Stores plugin configuration file content in the PluginStore, under a path built from the plugin
 * id and the file record's numeric id. File records themselves come from
 * PluginConfigurationFileService. Callers working by plugin id and readable id are resolved to a
 * record and then handed to the id-based readContent and updateFileContent. Every write follows
 * the same order: validate, back up the current content, optionally pass through the plugin's
 * before-save modifier, store, then notify the plugin's change listener. Hooks and providers come
 * from the plugin's PluginConfigurationDefinition, and init configurations and templates go
 * through the same save path.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.service;

import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.aftersave.AfterSaveConfigHookProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.ContentReadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.InitConfigurationLoadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.exception.NoSuchConfigurationException;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.ContentValidator;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.dto.UpdateConfigurationFileDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.listener.ConfigurationFileChangeListener;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.PluginConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Provides({ConfigurationFileService.class})
@Service
public class FileContentServiceImpl implements ConfigurationFileService, InternalFileContentService {

    private static final Logger log = LoggerFactory.getLogger(FileContentServiceImpl.class);

    @Autowired
    private PluginStore pluginStore;

    @Autowired
    private PluginConfigurationFileService fileService;

    @Autowired
    private PluginConfigurationService configurationService;

    @Override
    @SneakyThrows
    public InputStream readFile(String pluginId, String readableFileId) {
        // The first record whose readable id matches wins. If none matches,
        // NoSuchConfigurationException is thrown rather than null being returned.
        PluginConfigurationFile file = fileService.getForPlugin(pluginId).stream()
                .filter(item -> item.getReadableFileId().equals(readableFileId))
                .findFirst()
                .orElseThrow(() -> new NoSuchConfigurationException(pluginId, readableFileId));

        // A registered file with nothing stored reads as an empty string, so the caller gets an
        // empty stream rather than an error.
        ContentReadResultDto contentReadResultDto = readContent(file.getId());
        return new ByteArrayInputStream(contentReadResultDto.getContent().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    @Transactional
    public void createFile(String pluginId, String readableFileId, FileType fileType) {
        // Calling this for a readable id that already exists does nothing, so repeated calls leave
        // a single record.
        if (!doesFileExist(pluginId, readableFileId)) {
            fileService.create(pluginId, new UpdateConfigurationFileDto(readableFileId, fileType));
        }
    }

    @Override
    public boolean doesFileExist(String pluginId, String readableFileId) {
        return fileService.getForPlugin(pluginId).stream()
                .anyMatch(item -> item.getReadableFileId().equals(readableFileId));
    }

    @Override
    @Transactional
    @SneakyThrows
    public void saveFile(String pluginId, String readableFileId, InputStream stream) {
        // The whole stream is read before the lookup, so it is consumed even when no file matches.
        // Closing it stays with the caller.
        String content = IOUtils.toString(stream, StandardCharsets.UTF_8);

        PluginConfigurationFile file = fileService.getForPlugin(pluginId).stream()
                .filter(pluginConfigurationFile -> pluginConfigurationFile.getReadableFileId().equals(readableFileId))
                .findFirst()
                .orElseThrow(() -> new NoSuchConfigurationException(pluginId, readableFileId));

        // Goes through the full validate, backup, store and notify sequence.
        updateFileContent(file.getId(), content);
    }

    @Override
    @Transactional
    public void addTemplateConfigIfAvailable(String pluginId, String readableFileId) {
        PluginConfigurationDefinition pluginDefinition = configurationService.getForPlugin(pluginId);
        ConfigurationFileTemplateProvider templateProvider = pluginDefinition.getTemplateProvider();
        // A missing template provider and a null template stream both mean there is nothing to
        // install.
        if (templateProvider == null) {
            return;
        }
        try (InputStream templateConfig = templateProvider.readTemplate()) {
            if (templateConfig == null) {
                return;
            }

            // The file record must already exist; otherwise saveFile throws
            // NoSuchConfigurationException, which falls into the general catch below.
            saveFile(pluginId, readableFileId, templateConfig);
        } catch (IllegalArgumentException e) {
            // silently skipped
        } catch (Exception e) {
            // An IllegalArgumentException is dropped without logging; updateFileContent throws one
            // when the template fails validation. Any other failure inside the try only logs a
            // warning, including a missing record, an IO error or an error while closing, so none
            // of these propagate.
            log.warn("Cannot get template configuration for plugin: {}. Error: {}", pluginId, e.getMessage());
        }
    }


    @Override
    @Transactional
    public void updateFileContent(Long fileId, String rawFileContent) throws IOException {
        // Both lookups happen before validation. The definition supplies the before-save modifier
        // and the change listener used further down.
        PluginConfigurationFile file = fileService.get(fileId);
        PluginConfigurationDefinition definition = configurationService.getForPlugin(file.getPluginId());

        // Validation runs first, so rejected content leaves the stored file and its backups
        // untouched.
        List<ValidationError> validationErrors = validateContent(fileId, rawFileContent);
        if (!validationErrors.isEmpty()) {
            throw new IllegalArgumentException("File type validation did not pass");
        }

        String filePath = resolveRelativePath(file);

        // The content currently stored is copied to a backup before being overwritten.
        backup(file, filePath);

        InputStream stream = new ByteArrayInputStream(rawFileContent.getBytes(StandardCharsets.UTF_8));
        // modifiedStream starts as the raw stream and is replaced only when a modifier exists. The
        // finally block relies on this to tell the two apart.
        InputStream modifiedStream = stream;
        try {
            BeforeSaveConfigModifierProvider modifierProvider = definition.getBeforeSaveConfigModifierProvider();
            if (modifierProvider != null) {
                modifiedStream = modifierProvider.modifyConfig(stream, file.getReadableFileId(), file.getFileType());
            }

            pluginStore.store(filePath, modifiedStream, true);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                log.warn("Error closing stream", e);
            }
            // The modifier may hand back the same stream, and the identity check keeps it from
            // being closed twice.
            if (modifiedStream != stream) {
                try {
                    modifiedStream.close();
                } catch (IOException e) {
                    log.warn("Error closing modified stream", e);
                }
            }
        }

        // Notify about file change
        ConfigurationFileChangeListener changeListener = definition.getChangeListener();
        // The listener is told only after the store succeeded, because any earlier exception
        // leaves the method first.
        if (changeListener != null) {
            changeListener.onFileChange(file.getReadableFileId());
        }
    }

    // Copies whatever is stored at filePath into a new backup entry named by the current epoch
    // milliseconds. For example, plugin a.b with file id 7 is copied from configFiles/a_b/7 to
    // configFiles/a_b/7_backup/<millis>. Nothing is written when no content is stored yet.
    private void backup(PluginConfigurationFile file, String filePath) throws IOException {
        PluginStoreResource resource = pluginStore.read(filePath);
        if (resource != null) {
            try (InputStream stream = resource.getInputStream()) {
                // The old content is decoded and re-encoded as UTF-8 before it is written as the
                // backup.
                String contentToBackup = IOUtils.toString(stream, StandardCharsets.UTF_8);
                try (InputStream contentToBackupStream = new ByteArrayInputStream(contentToBackup.getBytes(StandardCharsets.UTF_8))) {
                    String backupFilePath = resolveRelativeBackupPath(file, String.valueOf(DateTime.now().getMillis()));
                    pluginStore.store(backupFilePath, contentToBackupStream, true);
                }
            }
        }
    }

    @Override
    @Transactional
    public List<ValidationError> validateContent(Long fileId, String content) {
        PluginConfigurationFile file = fileService.get(fileId);
        // The validator comes from the file type. A type without a validator gets an empty list,
        // which means any content is accepted.
        ContentValidator fileTypeValidator = file.getFileType().getValidator();

        if (fileTypeValidator != null) {
            return fileTypeValidator.validate(content);
        }

        return new LinkedList<>();
    }

    @Override
    @Transactional
    public ContentReadResultDto readContent(Long fileId) throws IOException {
        PluginConfigurationFile file = fileService.get(fileId);

        String filePath = resolveRelativePath(file);

        // A null resource means the record exists but nothing was ever stored. That case is
        // reported as false with an empty string.
        PluginStoreResource resource = pluginStore.read(filePath);
        if (resource == null) {
            return new ContentReadResultDto(false, "");
        } else {
            try (InputStream stream = resource.getInputStream()) {
                String content = IOUtils.toString(stream, StandardCharsets.UTF_8);
                return new ContentReadResultDto(true, content);
            }
        }
    }

    @Override
    @Transactional
    public void refreshConfiguration(String pluginId) {
        PluginConfigurationDefinition definition = configurationService.getForPlugin(pluginId);
        // Only invokes the plugin's after-save hook; nothing is read or written here.
        AfterSaveConfigHookProvider afterSaveHookProvider = definition.getAfterSaveConfigHookProvider();

        if (afterSaveHookProvider != null) {
            afterSaveHookProvider.afterSaveConfig();
        }
    }

    @Override
    @Transactional
    public List<InitConfigurationLoadResultDto> loadInitConfiguration(String pluginId) {
        PluginConfigurationDefinition definition = configurationService.getForPlugin(pluginId);
        InitConfigurationProvider initConfigurationProvider = definition.getInitConfigurationProvider();
        // A plugin without an init provider gets an empty result list rather than an error.
        if (initConfigurationProvider == null) {
            log.info("Init configuration provider not configured for plugin {}", pluginId);
            return new ArrayList<>();
        }
        List<InitConfigurationDto> initConfigurations = initConfigurationProvider.getInitConfigurations();
        List<InitConfigurationLoadResultDto> results = new ArrayList<>();

        for (InitConfigurationDto initConfiguration : initConfigurations) {
            // Try-with-resources closes each provided stream, whether its file was saved or
            // skipped.
            try (InputStream stream = initConfiguration.getStream()) {
                if (!doesFileExist(pluginId, initConfiguration.getReadableFileId())) {
                    // createFile checks existence again itself. saveFile then validates, backs up
                    // and stores. Content that fails validation throws IllegalArgumentException,
                    // which stops the loop and leaves the newly created record in place.
                    createFile(pluginId, initConfiguration.getReadableFileId(), initConfiguration.getFileType());
                    saveFile(pluginId, initConfiguration.getReadableFileId(), stream);
                    results.add(new InitConfigurationLoadResultDto(initConfiguration.getReadableFileId(), true));
                } else {
                    log.info("Configuration file {} for plugin {} exists. Loading of init configuration was skipped.",
                            initConfiguration.getReadableFileId(), pluginId);
                    results.add(new InitConfigurationLoadResultDto(initConfiguration.getReadableFileId(), false));
                }
            } catch (IOException e) {
                // Any IOException raised in the block, including one from closing the stream,
                // aborts the remaining configurations.
                throw new IllegalStateException("Cannot load init configuration for plugin " + pluginId, e);
            }
        }

        return results;
    }

    @Override
    public String[] getAllReadableFilesIds(String pluginId) {
        // Readable ids come back in the order fileService lists the plugin's records.
        return fileService.getForPlugin(pluginId).stream()
                .map(item -> item.getReadableFileId())
                .toArray(String[]::new);
    }

    private String resolveRelativePath(PluginConfigurationFile file) {
        // Dots in the plugin id become underscores, and the record id, not the readable id, names
        // the entry. For example, plugin a.b with file id 7 gives configFiles/a_b/7.
        return String.format("configFiles/%s/%s",
                file.getPluginId().replace(".", "_"),
                file.getId().toString());
    }

    private String resolveRelativeBackupPath(PluginConfigurationFile file, String fileName) {
        // Backups sit in a sibling folder named after the file id plus _backup, for example
        // configFiles/a_b/7_backup/<fileName>.
        return String.format("configFiles/%s/%s_backup/%s",
                file.getPluginId().replace(".", "_"),
                file.getId().toString(),
                fileName);
    }
}
