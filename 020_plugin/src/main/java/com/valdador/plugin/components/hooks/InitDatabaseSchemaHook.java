/*
 * Creates database tables and loads seed records described by structure files in the database
 * plugin directory. start resolves the system alias and its database, creates missing tables for
 * the current database type in one session, calls updateSchema, then re-reads the same files and
 * inserts Excel records table by table, one session per file. The alias, database, schema name and
 * database type are held in fields set by prepareSchema, so every later step needs it to have run
 * first. Outcomes for structure files and Excel files are collected in hookLogger and logged at
 * the end.
 */
package com.valdador.plugin.components.hooks;

import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.alias.AliasService;
import com.valdador.dbexplorer.alias.Table;
import com.valdador.dbexplorer.alias.data.CreateTable;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseFactory;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.dbexplorer.database.Record;
import com.valdador.plugin.components.QaUtilsContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.services.schema.dto.InitTableDto;
import com.valdador.plugin.services.schema.util.ExcelRecordsResolver;
import com.valdador.plugin.utils.database.QaUtilsDbNaming;
import com.valdador.plugin.utils.files.DirectoryFileFinder;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.paths.PluginDirectory;
import com.valdador.plugin.utils.serializer.Deserializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Slf4j
@Component
public class InitDatabaseSchemaHook implements PluginHook {

    /**
     * Gathers success and failure entries by file name across both passes; logResults is called
     * once at the end of start.
     */
    ResultFileLogger hookLogger = new ResultFileLogger(log);

    @Autowired
    AliasService aliasService;

    @Autowired
    private DatabaseFactory databaseFactory;

    private final ExcelRecordsResolver excelRecordsResolver = new ExcelRecordsResolver();

    /**
     * Set only by prepareSchema and read by every later step of the same start run.
     */
    private DatabaseType databaseType;
    private Alias alias;
    private Database database;
    private String schemaName;

    /**
     * Looks up the alias named "PlusWorkflow", adding the system alias when none exists, then
     * opens a database for its connection string and caches its schema name and the database type
     * from QaUtilsContext.
     */
    private void prepareSchema() {
        alias = aliasService.getAlias("PlusWorkflow");
        if (alias == null) {
            alias = aliasService.addSystemAlias();
        }
        // Checks the service again rather than the local field, so if adding the system alias did
        // not register one, start stops here with "System alias not set".
        Assert.notNull(aliasService.getAlias("PlusWorkflow"), "System alias not set");

        ConnectionString connectionString = alias.getWrappedConnectionString();

        database = databaseFactory.create(connectionString, true);
        schemaName = database.getSchema().getName();

        databaseType = QaUtilsContext.getDatabaseType();
    }

    @Override
    public void start() throws PluginsException {
        // Tables are created before records are imported because importDataSchema skips any table
        // alias.getTable does not find; updateSchema runs between the two passes.
        prepareSchema();
        initCreateTables();
        database.updateSchema();
        initImportData();
        hookLogger.logResults();
    }

    /**
     * Read structure files and create new tables if not exist yet.
     */
    private void initCreateTables() {
        // All structure files share one session here; a failure in one file is caught, logged and
        // recorded, and the next file is still processed.
        database.withinSession(session -> {
            DirectoryFileFinder.getFilesWithExtension(PluginDirectory.DATABASE).forEach(file -> {
                try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                    // Keeps only entries whose dbTypeList contains the current database type, so
                    // an entry listing other types alone is ignored on this database.
                    List<InitTableDto> tablesToImport = Deserializer.getList(reader, InitTableDto.class).stream()
                            .filter(initTableDto -> initTableDto.getDbTypeList().contains(databaseType))
                            .collect(Collectors.toList());

                    initSchema(session, tablesToImport);
                    hookLogger.addSuccess(file.getName());

                } catch (Throwable e) {
                    log.error(e.toString());
                    e.printStackTrace();
                    hookLogger.addFailure(file.getName());
                }
            });

            // The session callback must return a value; this pass has no result, so it returns
            // null.
            return null;
        });
    }

    /**
     * Read structure files and insert records from Excel file for each table with selected options.
     * Always runs after table initializing.
     */
    private void initImportData() {
        // Unlike table creation, each structure file gets its own session, and the file is read
        // and filtered a second time the same way.
        DirectoryFileFinder.getFilesWithExtension(PluginDirectory.DATABASE).forEach(file -> {
            database.withinSession(session -> {
                try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                    List<InitTableDto> tablesToImport = Deserializer.getList(reader, InitTableDto.class).stream()
                            .filter(initTableDto -> initTableDto.getDbTypeList().contains(databaseType))
                            .collect(Collectors.toList());

                    importDataSchema(session, tablesToImport);
                    hookLogger.addSuccess(file.getName());

                } catch (Throwable e) {
                    log.error(e.toString());
                    e.printStackTrace();
                    hookLogger.addFailure(file.getName());
                }

                return null;
            });
        });
    }

    /**
     * Maps each logical table name through QaUtilsDbNaming for the database type and creates the
     * table only when no table is found and columns are defined; every other entry gets a warning
     * and is skipped.
     */
    private void initSchema(DatabaseSession session, List<InitTableDto> tablesToImport) {
        tablesToImport.forEach(initTableDto -> {
            String tableName = QaUtilsDbNaming.tableName(initTableDto.getTableName(), databaseType);
            Table table = alias.getTable(schemaName, tableName, databaseFactory);
            if (table == null && initTableDto.getTableColumns() != null) {
                createTable(session, initTableDto);
            } else {
                log.warn("Table [" + tableName + "] is already created. Skipped");
            }
        });
    }

    /**
     * Inserts records only when the table exists and importDataFile is set; overrideData decides
     * whether existing rows are removed first.
     */
    private void importDataSchema(DatabaseSession session, List<InitTableDto> tablesToImport) {
        tablesToImport.forEach(initTableDto -> {
            String tableName = QaUtilsDbNaming.tableName(initTableDto.getTableName(), databaseType);
            Table table = alias.getTable(schemaName, tableName, databaseFactory);

            String importDataFileName = initTableDto.getImportDataFile();
            boolean overrideData = initTableDto.isOverrideData();

            if (table != null && importDataFileName != null)  {
                addRecords(session, table, importDataFileName, overrideData);
            } else {
                log.warn("Insert records: Table [" + tableName + "] not exist or parameter importDataFile is not defined. Skipped");
            }
        });
    }

    private void createTable(DatabaseSession session, InitTableDto initTableDto) {
        Set<CreateTable.Column> columns = resolveDatabaseColumns(initTableDto.getTableColumns());
        CreateTable table = new CreateTable(schemaName, initTableDto.getTableName(), columns);

        session.createTable(table);
        log.info("Table [" + table.getName() + "] has been created");
    }

    /**
     * Builds one CreateTable.Column per column spec, mapping its name via QaUtilsDbNaming and
     * copying the primary key, nullable and auto-increment flags; the returned HashSet has no
     * defined iteration order.
     */
    private Set<CreateTable.Column> resolveDatabaseColumns(Set<InitTableDto.InitColumn> columns) {
        Set<CreateTable.Column> resolvedColumns = new HashSet<>();

        columns.forEach(column -> {
            String columnName = QaUtilsDbNaming.columnName(column.getName(), databaseType);

            CreateTable.Column resolvedColumn = new CreateTable.Column(columnName, column.getDataType());
            resolvedColumn.setPrimaryKey(column.isPrimaryKey());
            resolvedColumn.setNullable(column.isNullable());
            resolvedColumn.setAutoIncrement(column.isAutoIncrement());

            resolvedColumns.add(resolvedColumn);
        });

        return resolvedColumns;
    }

    /**
     * Reads the named Excel file from the database plugin directory, turns its rows into records
     * for the table, optionally clears the table, then inserts the records one at a time.
     */
    private void addRecords(DatabaseSession session, Table table, String importDataFile, boolean overrideData) {
        // For example importDataFile "users.xlsx" resolves to the DATABASE directory path, the
        // platform separator, then "users.xlsx".
        File exelFile = new File(PluginDirectory.DATABASE.getPath() + FileSystems.getDefault().getSeparator() + importDataFile);
        try (InputStream inputStream = Files.newInputStream(exelFile.toPath())) {
            // Records are read before any delete, so a file that cannot be opened or parsed leaves
            // existing rows in place.
            List<Record> records = excelRecordsResolver.readRecords(inputStream, database, databaseType, table);
            if (overrideData) {
                // With overrideData true, all rows are deleted from the table by its full
                // schema-qualified name before inserting.
                session.delete().from(table.getTableSchema().getFullName()).execute();
            }
            records.forEach(record -> {
                try {
                    session.insert(record);
                } catch (Exception e) {
                    log.error("Can not insert record with data [" + record.getData() + "]");
                    // Rethrowing ends the remaining inserts for this file; the outer catch then
                    // logs the table and records the Excel file as a failure.
                    throw e;
                }
            });

            log.info("Data records into table [" + table.getName() + "] have been inserted");
            hookLogger.addSuccess(exelFile.getName());
        } catch (Throwable e) {
            log.error("An error occurred while inserting data into the table [" + table.getName() +"]. Reason: ", e);
            hookLogger.addFailure(exelFile.getName());
        }
    }

    @Override
    public void stop() throws PluginsException {
    }

}
