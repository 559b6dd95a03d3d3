/*
 * Starts one workflow process for each row that a stored SQL query returns, passing the row's
 * columns as process variables. execute looks up the query text by name and runs it on an external
 * or internal connection. Each row becomes a map from lowercased column name to string, and the
 * list of rows goes to createNewProcesses. When both a key-column list and a result table name are
 * given, a tracking table in the internal database stores each row's key and the id of the process
 * created for it, so rows handled on earlier runs are skipped. The useResultTable field carries
 * that choice from execute into the per-row loop.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.talrarex.CUF.database.queryDataChooser.QueryDataChooser;
import com.talrarex.CUF.database.queryDataChooser.QueryDataChooserManager;
import com.talrarex.CUF.util.extension.CUFException;
import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.plugin.scheduldedtask.tools.CreatorSettings;
import com.valdador.plugin.scheduldedtask.tools.ExternalDBIntegration;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Scheduled task class whose instance keeps per-run state in fields. useResultTable and taskLog
 * are both reassigned at the start of every execute call.
 */
@ScheduledTask
@Deprecated
public class CreateNewProcessWithDataFromDB {

    /**
     * Reset to false at the start of each execute. It is true only when both the key list and the
     * result table name are non-blank. createNewProcesses reads it instead of taking it as a
     * parameter.
     */
    private boolean useResultTable;

    /**
     * Stays the class logger and receives the detailed debug trace.
     */
    public Logger log = Logger.getLogger(CreateNewProcessWithDataFromDB.class);

    /**
     * Starts as the same class logger as log, but execute replaces it with the logger passed in by
     * the scheduler, so run summaries and per-row messages go there.
     */
    public Logger taskLog = Logger.getLogger(CreateNewProcessWithDataFromDB.class);

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("scheduledtask.create-new-process-with-data-from-db").name("scheduledtask.create-new-process-with-data-from-db.name")
                .description("scheduledtask.create-new-process-with-data-from-db.desc").cancelable().parameter().id("external-db-config-name")
                .name("scheduledtask.create-new-process-with-data-from-db.param.external-db-config-name.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.external-db-config-name.desc").type(Types.STRING)
                .optional().create().parameter().id("quary-name").name("scheduledtask.create-new-process-with-data-from-db.param.quary-name.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.quary-name.desc").type(Types.STRING).create().parameter()
                .id("packgae-id").name("scheduledtask.create-new-process-with-data-from-db.param.packgae-id.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.packgae-id.desc").type(Types.STRING).create().parameter()
                .id("process-def-id").name("scheduledtask.create-new-process-with-data-from-db.param.process-def-id.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.process-def-id.desc").type(Types.STRING).create()
                .parameter().id("table-name-for-result")
                .name("scheduledtask.create-new-process-with-data-from-db.param.table-name-for-result.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.table-name-for-result.desc").type(Types.STRING).optional()
                .create().parameter().id("primal-key").name("scheduledtask.create-new-process-with-data-from-db.param.primal-key.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.primal-key.desc").type(Types.STRING).optional().create()
                .parameter().id("separator").name("scheduledtask.create-new-process-with-data-from-db.param.separator.name")
                .description("scheduledtask.create-new-process-with-data-from-db.param.separator.desc").type(Types.STRING).optional().create();
    }

    /**
     * Entry point called by the scheduler. It prepares the optional tracking table, fetches the
     * rows, creates the processes and logs how many creations failed. Any exception from the steps
     * inside the try is logged and ends the run rather than being rethrown.
     */
    public void execute(@Param(value = "external-db-config-name") String externalDBConfigName, @Param(value = "quary-name") String queryId,
                        @Param(value = "packgae-id") String packageId, @Param(value = "process-def-id") String processDefId,
                        @Param(value = "table-name-for-result") String tableNameForResult, @Param(value = "primal-key") String keyTable,
                        @Param(value = "separator") String separator, Logger logger) {

        this.taskLog = logger;

        //Setting use result table
        useResultTable = false;
        // Tracking needs both values. If only one is given, tracking stays off and every row
        // creates a process. The separator defaults to a comma only in this case, because it is
        // used only for building tracking keys.
        if (StringUtils.isNotBlank(keyTable) && StringUtils.isNotBlank(tableNameForResult)) {
            useResultTable = true;
            if (StringUtils.isBlank(separator)) {
                separator = ",";
            }
        }
        Connection conInternal = null;
        try {
            // The tracking table is created, and its connection opened, before the query runs.
            // That same connection is passed down for the per-row inserts and updates and is
            // closed in the finally block below.
            if (useResultTable) {
                conInternal = createResultTable(tableNameForResult);
            }

            String query = "";
            // Only the first matching stored query is used.
            List<QueryDataChooser> listOfQueries = QueryDataChooserManager.getQueryDataChooserForName(queryId); //QueryId

            if (listOfQueries != null && listOfQueries.size() > 0) {
                query = listOfQueries.get(0).getQuery();
            } else {
                log.debug("No finded  queryId:" + queryId + " in pm_querydatachooser");
                taskLog.info("No finded  queryId:" + queryId + " in pm_querydatachooser");
            }

            // Failures in here arrive as RuntimeException and are caught by the catch below, so no
            // process is created.
            List<HashMap<String, String>> results = executeQueryForExternalDB(externalDBConfigName, query);

            // With no rows, the end-of-task summary is not logged at all.
            if (!(results.isEmpty())) {
                List<ProcessBuilderDefinition> errorCreateProcess = createNewProcesses(packageId, processDefId, tableNameForResult, keyTable,
                        separator, conInternal, results);

                log.debug("End scheduled task");
                log.debug("Can not created number of new process:\t" + errorCreateProcess.size());
                taskLog.info("End scheduled task");
                taskLog.info("Can not created number of new process:\t" + errorCreateProcess.size());
                taskLog.info(showProcessDefinitionInfo(errorCreateProcess));
            }
        } catch (Exception e) {
            log.error(e);
            log.debug(e.getClass().getName() + " : " + e.getMessage());
            e.printStackTrace();
            taskLog.error(e);
        } finally {
            // Closes only the internal tracking connection. The query connection is closed inside
            // executeQueryForExternalDB.
            log.debug("Close conections");
            if (conInternal != null) {
                try {
                    conInternal.close();
                } catch (SQLException e) {
                    log.error(e);
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    taskLog.error(e);
                    taskLog.debug(e.getClass().getName() + " : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Creates a process for each row not already marked as done. It returns the definitions whose
     * creation threw, so the caller can count and print them. Errors for one row are logged and do
     * not stop the remaining rows.
     */
    private List<ProcessBuilderDefinition> createNewProcesses(String packageId, String processDefId, String tableNameForResult,
                                                              String keyTable, String separator, Connection conInternal,
                                                              List<HashMap<String, String>> results) {
        log.debug("Prepare to create new proces");
        taskLog.debug("Prepare to create new proces");
        // The creator account is read once and used for every process in this run.
        CreatorSettings creatorSet = new CreatorSettings();
        String creator = creatorSet.getUser();
        String creatorPassword = creatorSet.getPassword();

        ProcessService processService = ServiceFactory.getProcessService();
        // One definition object is shared by all rows. Only its variables are replaced on each
        // pass.
        ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
        definition.setPackageId(packageId);
        definition.setCreator(creator);
        definition.setCreatorPassword(creatorPassword);

        definition.setProcessDefId(processDefId);

        log.debug("PackageId:\t" + packageId);
        log.debug("ProcessDefId:\t" + processDefId);
        log.debug("User:\t" + creator);
        log.debug("Password:\t************");

        // Process indexes are keyed by id. Only row columns whose lowercased name equals an index
        // id become variables, and the index type decides how the string is converted.
        List<ProcessIndex> listProcessIdx = processService.getProcessIndexes(processDefId);
        Map<String, ProcessIndex> idsProcessIndex = new HashMap<String, ProcessIndex>();
        for (ProcessIndex processIndex : listProcessIdx) {
            idsProcessIndex.put(processIndex.getId(), processIndex);
        }

        List<ProcessBuilderDefinition> errorCreateProcess = new ArrayList<ProcessBuilderDefinition>();

        // One-based counter used only in the progress log, for example "number result3/10".
        int numberOfResult = 1;
        for (HashMap<String, String> dataFromDB : results) {
            log.debug("number result" + numberOfResult + "/" + results.size());
            taskLog.debug("number result" + numberOfResult + "/" + results.size());
            Boolean existNewProcess = false;
            String keyDataValue = "";
            if (useResultTable) {
                // Order matters here. First the key is inserted with execute_process false, which
                // is a no-op if the key already exists. Then the flag is read back. On a first
                // run, key "7," is inserted as false, reads false, a process is created and the
                // row is updated to true. On the next run the insert is refused, the check reads
                // true and the row is skipped. If creation fails, the row stays false and is
                // retried on the next run.
                keyDataValue = prepareKeyDataValue(dataFromDB, keyTable, separator);
                addToTableResult(keyDataValue, conInternal, tableNameForResult);
                existNewProcess = checkItUse(keyDataValue, conInternal, tableNameForResult);
                log.debug("check 'was process created?' key: " + keyDataValue + " answer:  " + existNewProcess);
                taskLog.debug("check 'was process created?' key: " + keyDataValue + " answer:  " + existNewProcess);
            }
            // Without tracking this stays false, so every row creates a process on every run.
            if (!existNewProcess) {
                log.debug("If answer was 'false'");
                Map<String, Object> contextVar = new HashMap<String, Object>();
                contextVar = convertVariable(idsProcessIndex, dataFromDB);
                definition.setVariables(contextVar);
                log.debug("Context value for new process");
                log.debug("key:\t" + new ArrayList(contextVar.entrySet()));
                log.debug("value:\t" + new ArrayList(contextVar.values()));
                try {
                    log.debug("create new process");
                    taskLog.debug("create new process");
                    // The returned process id is stored as process_name in the tracking row, and
                    // execute_process is set to true.
                    String processId = processService.createProcess(definition);
                    log.debug("success:\t" + processId);
                    taskLog.debug("success:\t" + processId);
                    if (useResultTable) {
                        updateToTableResult(keyDataValue, conInternal, tableNameForResult, processId);
                    }
                } catch (Exception e) {
                    log.error(e);
                    log.debug("Error created new process");
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    taskLog.debug("Error created new process");
                    taskLog.debug(e.getClass().getName() + " : " + e.getMessage());
                    // A separate definition is stored because the shared one receives the next
                    // row's variables on the next pass.
                    errorCreateProcess.add(new ProcessBuilderDefinition(definition.getProcessDefId(), definition.getCreator(),
                            definition.getCreatorPassword(), definition.getPackageId(), definition.getVariables()));
                }
            } else {
                log.debug("Skip data");
            }
            numberOfResult++;
        }
        return errorCreateProcess;
    }

    /**
     * Runs the query and returns every row as a map of lowercased column name to string value,
     * with SQL NULL turned into "". Both the statement and the connection are closed before
     * returning, and any SQLException is rethrown as RuntimeException.
     */
    private List<HashMap<String, String>> executeQueryForExternalDB(String externalDBConfigName, String query) {
        PreparedStatement pStatement = null;
        Connection conExternal;
        log.debug("Get Data From external DB");
        // A non-blank config name selects a connection built by ExternalDBIntegration. Otherwise
        // the internal database is queried.
        if (StringUtils.isNotBlank(externalDBConfigName)) {
            ExternalDBIntegration extDB = new ExternalDBIntegration();
            conExternal = extDB.GetExternalDBConnection(externalDBConfigName);
        } else {
            try {
                conExternal = InternalDataBase.connect();
            } catch (NamingException e) {
                e.printStackTrace();
                // Checked connection errors are wrapped so the caller's generic catch handles
                // them.
                throw new RuntimeException(e);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
        try {
            log.debug("Using query\t" + query);
            taskLog.debug("Using query\t" + query);
            pStatement = conExternal.prepareStatement(query);
            ResultSet rs = pStatement.executeQuery();

            ResultSetMetaData rsmd = rs.getMetaData(); // names of column
            int numColumns = rsmd.getColumnCount(); // number of column

            while (rs.next()) {
                HashMap<String, String> oneRow = new HashMap<String, String>();
                // JDBC column indexes are one-based, so the loop runs from 1 to numColumns
                // inclusive.
                for (int i = 1; i < numColumns + 1; i++) {
                    String columnName = rsmd.getColumnName(i);
                    // The value is read by the column name as reported, before lowercasing. An
                    // empty string later fails the numeric and date parsing in convertVariable, so
                    // that variable is left out.
                    String oneValue = rs.getString(columnName);
                    // Lowercased keys are what the key list and the process index ids are compared
                    // against, so those must be given in lower case to match.
                    columnName = columnName.toLowerCase();
                    if (oneValue == null) {
                        log.debug("change null to emptyString ('')");
                        oneValue = "";
                    }
                    oneRow.put(columnName, oneValue);
                }
                results.add(oneRow);
            }
            log.debug("Get number of result:\t" + results.size());
        } catch (SQLException e) {
            log.error(e);
            log.debug(e.getClass().getName() + " : " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            log.debug("Close conections");
            if (pStatement != null) {
                try {
                    pStatement.close();
                } catch (SQLException e) {
                    log.error(e);
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            if (conExternal != null) {
                try {
                    conExternal.close();
                } catch (SQLException e) {
                    log.error(e);
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return results;

    }

    /**
     * Opens an internal database connection and creates the tracking table in the dialect of that
     * database. The open connection is returned, and the caller must close it. A null or closed
     * connection raises CUFException.
     */
    private Connection createResultTable(String tableNameForResult) throws NamingException, SQLException, CUFException {
        String dataBaseName;
        Connection conInternal;

        conInternal = InternalDataBase.connect();

        if (conInternal != null && !conInternal.isClosed()) {
            // The database product name chooses which DDL variant executeCREATE_QUERY runs.
            dataBaseName = conInternal.getMetaData().getDatabaseProductName();
            executeCREATE_QUERY(dataBaseName, tableNameForResult, conInternal);
        } else {
            throw new CUFException("Brak polaczania z wewnetrzna baza danych");
        }
        return conInternal;
    }

    private void executeCREATE_QUERY(String databaseName, String tableName, Connection conInternal) throws SQLException {
        // For Microsoft products, IDENTITY fills id and execute_process is a tinyint flag. There
        // is no IF NOT EXISTS, so on later runs the CREATE fails and the failure is only logged by
        // executeQuery.
        if (databaseName.contains("Microsoft")) {
            String createTable = " CREATE TABLE " + tableName + " ( id decimal(19,0) IDENTITY(1,1) PRIMARY KEY, "
                    + "key_data VARCHAR(4000) UNIQUE,  execute_process tinyint NOT NULL,  process_name VARCHAR(1024) );  ";
            executeQuery(createTable, conInternal);
        } else if (databaseName.contains("Oracle")) {
            String createTable = " CREATE TABLE " + tableName + " ( id NUMBER(19) PRIMARY KEY NOT NULL, "
                    + "key_data VARCHAR(4000) UNIQUE,  execute_process NUMBER(1) NOT NULL,  process_name VARCHAR(1024)  ) ";
            executeQuery(createTable, conInternal);
            // Oracle has no identity column here, so a sequence plus a before-insert trigger
            // supplies id for each inserted row.
            String createSeq = " CREATE SEQUENCE seq_" + tableName + " START WITH     1 INCREMENT BY   1 NOCACHE  NOCYCLE ";
            executeQuery(createSeq, conInternal);
            String creteTrigger = " CREATE TRIGGER trig_" + tableName + " BEFORE INSERT ON " + tableName + " FOR EACH ROW " + "BEGIN  "
                    + "SELECT seq_" + tableName + ".NEXTVAL  INTO   :new.id  FROM   dual; END; ";
            executeQuery(creteTrigger, conInternal);
        } else {
            // Any other product gets PostgreSQL-style DDL. IF NOT EXISTS makes repeated runs
            // harmless, and BIGSERIAL fills id.
            String createTable = " CREATE TABLE IF NOT EXISTS " + tableName + " ( id BIGSERIAL PRIMARY KEY, "
                    + "key_data VARCHAR(8000) UNIQUE,  execute_process BOOLEAN,  process_name VARCHAR(1024) );  ";
            executeQuery(createTable, conInternal);
        }
    }

    /**
     * Runs one DDL statement and swallows any failure after logging it. This is what lets the
     * table creation be repeated on every run even when the table already exists. The statement is
     * closed either way.
     */
    private void executeQuery(String query, Connection conInternal) throws SQLException {
        Statement statement = conInternal.createStatement();
        try {
            statement.execute(query);
            log.debug("execute query\t" + query);
        } catch (Exception e) {
            log.error(e);
            log.debug(e.getClass().getName() + " : " + e.getMessage());
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Inserts the key with execute_process set to false. Any SQLException, including the
     * unique-key violation for a key already present, is logged as an existing row and ignored.
     * The stored flag and process name are therefore kept.
     */
    private void addToTableResult(String keyDataValue, Connection conn, String tableName) {
        log.debug("Add new row in Table result:\t" + tableName);
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" INSERT INTO ").append(tableName).append(" ( key_data , execute_process ) VALUES ( ?, ? )");
        log.debug("INSERT Query");
        log.debug(sbQuery.toString());
        PreparedStatement pStatement = null;
        try {
            pStatement = conn.prepareStatement(sbQuery.toString());
            pStatement.setString(1, keyDataValue);
            pStatement.setBoolean(2, false);
            pStatement.execute();
            log.debug("Add success");
        } catch (SQLException e) {
            log.debug("This row is existing");
            log.debug(e.getClass().getName() + " : " + e.getMessage());
        } finally {
            if (pStatement != null) {
                try {
                    pStatement.close();
                } catch (SQLException e) {
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the key's row as done and records the created process id. A failure is logged only, so
     * that row keeps false and is retried on the next run.
     */
    private void updateToTableResult(String keyDataValue, Connection conn, String tableName, String processName) {
        log.debug("Update row in Table Results:\t" + tableName);
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" UPDATE ").append(tableName).append(" SET execute_process = ?").append(" , process_name = ? WHERE key_data = ?");
        log.debug("UPDATE Query");
        log.debug(sbQuery.toString());
        PreparedStatement pStatement = null;
        try {
            pStatement = conn.prepareStatement(sbQuery.toString());
            pStatement.setBoolean(1, true);
            pStatement.setString(2, processName);
            pStatement.setString(3, keyDataValue);
            pStatement.execute();
            log.debug("UPDATE success");
        } catch (SQLException e) {
            log.debug("UPDATE ERROR");
            log.error(e);
            log.debug(e.getClass().getName() + " : " + e.getMessage());
        } finally {
            if (pStatement != null) {
                try {
                    pStatement.close();
                } catch (SQLException e) {
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored execute_process flag for the key. If the key has no row, next() is false
     * and the following getBoolean throws SQLException, which is caught and turned into false. Any
     * other read error also gives false.
     */
    private Boolean checkItUse(String keyDataValue, Connection conn, String tableName) {
        boolean result = false;
        log.debug("Check existing \t" + keyDataValue + "in key_data column and status of execute_process column ");
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append(" SELECT  execute_process FROM ").append(tableName).append(" WHERE key_data = ? ");
        log.debug("Check Query");
        log.debug(sbQuery.toString());
        PreparedStatement pStatement = null;
        try {
            pStatement = conn.prepareStatement(sbQuery.toString());
            pStatement.setString(1, keyDataValue);
            ResultSet resultSet = pStatement.executeQuery();
            resultSet.next();
            result = resultSet.getBoolean("execute_process");
            log.debug("Check success");
        } catch (SQLException e) {
            log.debug("Check error");
            log.error(e);
            log.debug(e.getClass().getName() + " : " + e.getMessage());

            result = false;
        } finally {
            if (pStatement != null) {
                try {
                    pStatement.close();
                } catch (SQLException e) {
                    log.debug(e.getClass().getName() + " : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        log.debug("Status:\t" + result);
        return result;
    }

    /**
     * Joins the values of the key columns in the order listed, with a separator after each value.
     * For key list "id,code" and row {id=7, code=A}, the result is "7,A,". Key names missing from
     * the row are skipped silently. Because String.split treats the separator as a regular
     * expression, characters such as "|" or "." split differently than they read.
     */
    private String prepareKeyDataValue(HashMap<String, String> dataFromDB, String keyTable, String separator) {
        log.debug("prepare key value for Table results");
        String[] keys = keyTable.split(separator);
        StringBuilder sb = new StringBuilder();
        for (String stringKey : keys) {
            if (dataFromDB.containsKey(stringKey)) {
                sb.append(dataFromDB.get(stringKey)).append(separator);
            }
        }
        String keyDataValue = sb.toString();
        log.debug("separator:\t" + separator);
        log.debug("key Foramt:\t" + keyTable);
        log.debug("key value:\t" + keyDataValue);
        return keyDataValue;
    }

    /**
     * Builds process variables from a row by converting each string according to the matching
     * process index type. Columns without a matching index are dropped. A value that fails to
     * convert is logged and left out without stopping the other columns.
     */
    private Map<String, Object> convertVariable(Map<String, ProcessIndex> idsProcessIndex, Map<String, String> hmResult) {
        Map<String, Object> result = new HashMap<String, Object>();
        for (String key : hmResult.keySet()) {
            if (idsProcessIndex.containsKey(key) && hmResult.get(key) != null) {
                try {
                    switch (idsProcessIndex.get(key).getType()) {

                        case BOOLEAN:
                            // The letters "t" and "f", in any case, are accepted as true and
                            // false. Anything else goes through Boolean.parseBoolean, so "TRUE"
                            // gives true while "yes" or "1" give false.
                            if (hmResult.get(key).equalsIgnoreCase("t")) {
                                result.put(key, true);
                            } else if (hmResult.get(key).equalsIgnoreCase("f")) {
                                result.put(key, false);
                            } else {
                                result.put(key, Boolean.parseBoolean(hmResult.get(key)));
                            }
                            break;
                        case DATE:
                            // The text must match "yyyy-MM-dd HH:mm:ss" exactly. Any other layout
                            // throws and the variable is skipped.
                            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                            result.put(key, DateTime.parse(hmResult.get(key), fmt).toDate());
                            break;
                        case DOUBLE:
                            result.put(key, Double.parseDouble(hmResult.get(key)));
                            break;
                        case INTEGER:
                            // Integer variables are stored as Long, so "42" becomes 42L.
                            result.put(key, Long.parseLong(hmResult.get(key)));
                            break;
                        case STRING:
                            result.put(key, hmResult.get(key));
                            break;
                        // Other index types are logged and produce no variable.
                        default:
                            log.debug("Nieobs\u0142ugiwany typ zmiennej" + key);
                            taskLog.info("Nieobs\u0142ugiwany typ zmiennej " + key);
                            break;
                    }
                } catch (Exception e) {
                    taskLog.info(e.getLocalizedMessage());
                    log.debug(e.getLocalizedMessage());
                    System.out.println(e.getClass().getName() + " : " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Lists the variables of each failed definition, numbered from 0, one id and value per line.
     * An empty list gives the empty string.
     */
    private String showProcessDefinitionInfo(List<ProcessBuilderDefinition> errorCreateProcess) {
        StringBuilder sb = new StringBuilder("");
        if (!errorCreateProcess.isEmpty()) {
            int procesNumber = 0;
            for (ProcessBuilderDefinition processBuilderDefinition : errorCreateProcess) {
                sb.append("ProcessNumber: ").append(procesNumber).append(":").append("\n");
                Map<String, Object> var = processBuilderDefinition.getVariables();
                sb.append("\tid\t->\tvalue\n");
                for (String keyMap : new ArrayList<String>(var.keySet())) {
                    sb.append("\t").append(keyMap).append("\t->\t").append(var.get(keyMap)).append("\n");
                }
                procesNumber++;
            }
        }
        return sb.toString();
    }

}
