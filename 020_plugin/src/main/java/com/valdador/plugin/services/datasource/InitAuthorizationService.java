/*
 * Imports authorization configurations from JSON files, each holding an array of
 * AuthorizationConfigurationDto. Every declaration whose id is not already stored is saved;
 * existing ids are skipped, not updated. Each file is recorded as a success or failure in
 * ResultFileLogger, and the summary is logged and, when given, also written to the task log.
 */
package com.valdador.plugin.services.datasource;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.datasource.rest.component.auth.dto.AuthorizationConfigurationDto;
import com.valdador.plugin.datasource.rest.component.auth.service.AuthorizationService;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.pwfl.component.exception.InvalidComponentException;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InitAuthorizationService {

    /**
     * One logger per service instance, shared by every import call on it.
     */
    ResultFileLogger fileLogger = new ResultFileLogger(log);

    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Captures the generic list type so Jackson builds DTO objects rather than maps.
     */
    private static final TypeReference<List<AuthorizationConfigurationDto>> AUTHORIZATION_DECLARATIONS =
            new TypeReference<>() {
            };

    @Autowired AuthorizationService authorizationService;

    /**
     * Same import without writing results to a task log.
     */
    public void importAuthorization(Collection<File> files) {
        importAuthorization(files, null);
    }

    public void importAuthorization(Collection<File> files, Logger taskLog) {
        // Each file is handled in its own try block, so one bad file does not stop the others.
        // Declarations saved before a failure inside a file stay saved, even though the file is
        // counted as a failure.
        files.forEach(file -> {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                String json = IOUtils.toString(reader);
                addAuthorization(json);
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

    /**
     * A save error is rethrown as RuntimeException. This ends the loop for the rest of that file
     * and marks the file as failed.
     */
    private void addAuthorization(String json) {
        List<AuthorizationConfigurationDto> declarations = readAuthorization(json);
        declarations.forEach(declaration -> {
            if (!isAuthorizationExists(declaration.getId())) {
                try {
                    authorizationService.saveAuthorization(declaration);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Any parse problem, including a top-level object instead of an array, becomes
     * InvalidComponentException.
     */
    private List<AuthorizationConfigurationDto> readAuthorization(String jsonDeclarations) {
        try {
            return objectMapper.readValue(jsonDeclarations, AUTHORIZATION_DECLARATIONS);
        } catch (Exception e) {
            throw new InvalidComponentException("Invalid Authorization declarations.", e);
        }
    }

    private boolean isAuthorizationExists(String id) {
        return authorizationService.getAuthorization(id) != null;
    }
}
