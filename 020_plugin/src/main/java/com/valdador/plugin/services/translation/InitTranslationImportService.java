/*
 * Imports translation JSON files through one of three import services, chosen by the
 * TranslationType argument. Each file is parsed whole into a Jackson tree and passed unchanged to
 * the selected service. The file is then recorded as a success, or as a failure if anything
 * throws, and the collected results are logged after the last file.
 */
package com.valdador.plugin.services.translation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.pwfl.configuration.dto.translations.TranslationType;
import com.valdador.pwfl.translation.ImportConfigElementTranslationsService;
import com.valdador.pwfl.translation.ImportCustomTranslationsService;
import com.valdador.pwfl.translation.ImportSystemTranslationsService;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InitTranslationImportService {

    ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired
    ImportConfigElementTranslationsService configElementTranslationsService;
    @Autowired
    ImportSystemTranslationsService systemTranslationsService;
    @Autowired
    ImportCustomTranslationsService customTranslationsService;

    /**
     * One mapper is reused for every file and serves only to build the tree.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Gets translations from JSON files and imports them by type. Type can be
     * {@link com.valdador.pwfl.configuration.dto.translations.TranslationType}
     */
    public void importTranslations(Collection<File> files, TranslationType translationType) {
        importTranslations(files, translationType, null);
    }

    public void importTranslations(Collection<File> files, TranslationType translationType, org.apache.log4j.Logger taskLog) {
        files.forEach(file -> {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                JsonNode translalations = mapper.readTree(reader);
                // The same type applies to every file in the call. A null type makes the switch
                // throw NullPointerException inside the try, so every file is marked as failed. A
                // constant without a case here leaves the file unimported but still counted as a
                // success.
                switch (translationType) {
                    case SYSTEM:
                        systemTranslationsService.importTranslationsFromJson(translalations);
                        break;
                    case CONFIG_ELEMENT:
                        configElementTranslationsService.importTranslationsFromJson(translalations);
                        break;
                    case CUSTOM:
                        customTranslationsService.importTranslationsFromJson(translalations);
                        break;
                }
                fileLogger.addSuccess(file.getName());
            } catch (Throwable e) {
                log.error(e.toString());
                e.printStackTrace();
                fileLogger.addFailure(file.getName());
            }
        });
        fileLogger.logResults();
        if (taskLog != null) {
            fileLogger.logTaskResults(taskLog);
        }
    }
}
