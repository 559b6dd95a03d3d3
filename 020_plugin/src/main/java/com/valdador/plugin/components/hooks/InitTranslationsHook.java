/*
 * Imports translations from the translation plugin directory in three groups, each picked by a
 * string passed to DirectoryFileFinder and imported with a matching TranslationType: "custom" as
 * CUSTOM, "system" as SYSTEM and "config" as CONFIG_ELEMENT. The groups run in that order and
 * nothing is caught, so a failure in one group skips every later group.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.translation.InitTranslationImportService;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.paths.PluginDirectory;
import com.valdador.pwfl.configuration.dto.translations.TranslationType;

import java.io.File;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitTranslationsHook implements PluginHook {

    @Autowired
    InitTranslationImportService initTranslationImportService;

    @Override
    public void start() throws PluginsException {
        Collection<File> customTranslations = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.TRANSLATION,
                "custom");
        // Each group is imported with its own type, so moving a file from one group to another
        // changes the TranslationType it is stored under.
        initTranslationImportService.importTranslations(customTranslations, TranslationType.CUSTOM);
        Collection<File> systemTranslations = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.TRANSLATION,
                "system");
        initTranslationImportService.importTranslations(systemTranslations, TranslationType.SYSTEM);
        Collection<File> configTranslations = DirectoryFileFinder.getFilesWithExtension(PluginDirectory.TRANSLATION,
                "config");
        initTranslationImportService.importTranslations(configTranslations, TranslationType.CONFIG_ELEMENT);
    }

    @Override
    public void stop() throws PluginsException {
    }
}
