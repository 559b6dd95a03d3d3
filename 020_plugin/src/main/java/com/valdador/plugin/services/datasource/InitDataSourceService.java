/*
 * Imports data-source declarations from JSON files. Each file's array is read as a tree and
 * filtered by DataSourceImportFilter for the database type from QaUtilsContext. Each selected node
 * is then converted through DataSourceDeserializer, and only declarations whose id is not already
 * present are added. Per-file success or failure is collected in ResultFileLogger, as for
 * authorizations.
 */
package com.valdador.plugin.services.datasource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.plugin.components.QaUtilsContext;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.pwfl.component.exception.InvalidComponentException;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.datasource.declaration.DataSourceDeserializer;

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
public class InitDataSourceService {

    ResultFileLogger fileLogger = new ResultFileLogger(log);

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final DataSourceImportFilter dataSourceImportFilter = new DataSourceImportFilter();

    @Autowired DataSourceService dataSourceService;

    /**
     * Registers the custom deserializer, so treeToValue builds DataSourceDeclaration objects
     * through DataSourceDeserializer.
     */
    public InitDataSourceService() {
        SimpleModule dataSourceModule = new SimpleModule();
        dataSourceModule.addDeserializer(DataSourceDeclaration.class, new DataSourceDeserializer());
        objectMapper.registerModule(dataSourceModule);
    }

    public void importDatasource(Collection<File> files) {
        importDatasource(files, null);
    }

    public void importDatasource(Collection<File> files, Logger taskLog) {
        // Each file is handled in its own try block; any Throwable marks only that file as failed.
        files.forEach(file -> {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                String json = IOUtils.toString(reader);
                addDatasource(json);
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
     * The filter checks the whole array before anything is added, so a shape error anywhere in the
     * file adds nothing. A conversion error in a later node leaves earlier declarations added.
     */
    private void addDatasource(String json) {
        JsonNode root = readRootArray(json);
        // The current database type is read once per file and applied to every entry in it.
        DatabaseType currentDbType = QaUtilsContext.getDatabaseType();
        List<JsonNode> declarationNodes = dataSourceImportFilter.selectDeclarationNodes(root, currentDbType);

        for (JsonNode declarationNode : declarationNodes) {
            DataSourceDeclaration declaration = readDataSource(declarationNode);
            // Ids that already exist are skipped, not updated.
            if (!dataSourceExists(declaration.getId())) {
                dataSourceService.addDeclaration(declaration);
            }
        }
    }

    /**
     * Empty or non-array content is rejected. The first catch rethrows that exception unchanged,
     * so the generic catch below does not wrap it a second time.
     */
    private JsonNode readRootArray(String jsonDeclarations) {
        try {
            JsonNode root = objectMapper.readTree(jsonDeclarations);
            if (root == null || !root.isArray()) {
                throw new InvalidComponentException("Invalid DataSources declarations.");
            }
            return root;
        } catch (InvalidComponentException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidComponentException("Invalid DataSources declarations.", e);
        }
    }

    private DataSourceDeclaration readDataSource(JsonNode declarationNode) {
        try {
            return objectMapper.treeToValue(declarationNode, DataSourceDeclaration.class);
        } catch (Exception e) {
            throw new InvalidComponentException("Invalid DataSources declarations.", e);
        }
    }

    private boolean dataSourceExists(String id) {
        return dataSourceService.getDeclaration(id) != null;
    }
}
