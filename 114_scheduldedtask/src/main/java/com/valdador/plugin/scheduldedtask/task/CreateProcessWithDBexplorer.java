/*
 * Runs a named database query and starts one workflow process per returned row, filling the
 * process variables from the row's columns that match the process definition's indexes. An
 * optional semicolon-separated list of key columns turns on bookkeeping: each row's key is stored
 * against the task's id, and a row whose stored record says a process was already created is
 * skipped. execute drives the flow by loading rows, resolving the process definition, validating
 * the key columns, then looping over rows with a cancellation check each time. It ends with a
 * success/error/skip summary, which is both logged and returned. createProcess reports failures in
 * a result object instead of throwing, so one bad row does not stop the run.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.db.entities.CreatedProcesses;
import com.valdador.plugin.scheduldedtask.db.service.CreatedProcessesService;
import com.valdador.plugin.scheduldedtask.db.service.DBService;
import com.valdador.plugin.scheduldedtask.schemas.CreateProcessInfoDto;
import com.valdador.plugin.scheduldedtask.task.logger.LoggerFormatter;
import com.valdador.plugin.scheduldedtask.tools.Converter;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class CreateProcessWithDBexplorer {

    private final static Logger log = LoggerFactory.getLogger(CreateProcessWithDBexplorer.class);

    @Autowired
    private DBService dbService;

    @Autowired
    private ProcessService processService;

    @Autowired
    private CreatedProcessesService createdProcessesService;

    /**
     * Appended after every key column value, including the last; columns id;code with values 7 and
     * null give the key "7;;NULL;;".
     */
    private final String SEPARATOR = ";;";

    @Define
    public void definition(final ScheduledTaskDefinitionBuilder builder) {
        builder.id("scheduledtask.create-process-with-dbexplorer")
            .name("scheduledtask.create-process-with-dbexplorer.name")
            .description("scheduledtask.create-process-with-dbexplorer.desc")
            .category(Categories.PLUS_SCHEDULED_TASK)
            .cancelable()
            .parameter()
                .id("db-name")
                .name("scheduledtask.create-process-with-dbexplorer.db-name.name")
                .description("scheduledtask.create-process-with-dbexplorer.db-name.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("quary-name")
                .name("scheduledtask.create-process-with-dbexplorer.quary-name.name")
                .description("scheduledtask.create-process-with-dbexplorer.quary-name.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("process-def-id")
                .name("scheduledtask.create-process-with-dbexplorer.process-def-id.name")
                .description("scheduledtask.create-process-with-dbexplorer.process-def-id.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("primal-key")
                .name("scheduledtask.create-process-with-dbexplorerl.primal-key.name")
                .description("scheduledtask.create-process-with-dbexplorer.primal-key.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * The query runs before the process definition is checked, and both getProcessDefinition and
     * isSaveTable throw IllegalArgumentException before any row is processed, so a bad parameter
     * aborts the run with nothing created.
     */
    public String execute(@Param("db-name") String dbName, @Param("quary-name") String queryName, @Param("process-def-id") String processDefId,
                            @Param("primal-key") String columnNames, ScheduledTaskInstanceInfo scheduledTaskInfo,
                            CancelationHandler cancelationHandler, org.apache.log4j.Logger taskLogger) {

        taskLogger.info("Start task " + scheduledTaskInfo.getName());

        List<Map<String, Object>> data = dbService.getDataFromQueryName(dbName, queryName);

        ProcessDefinition processDef = getProcessDefinition(processDefId, taskLogger);

        List<String> columnNamesKey = readColumnNames(columnNames);
        // True only when key columns were given and all of them exist in the first row; with no
        // key columns the run keeps no record and creates a process for every row each time it
        // runs.
        Boolean saveTable = isSaveTable(columnNames, data, columnNamesKey, taskLogger);

        int successCreateProcessCount = 0;
        int errorCreateProcessCount = 0;

        for (Map<String, Object> dataRow : data) {

            // Checked once per row before any work, so a row already started always finishes; an
            // early return skips the summary.
            if (cancelationHandler.isCanceled()) {
                taskLogger.info("Cancel by user");
                taskLogger.info("End task " + scheduledTaskInfo.getName());
                return "Cancel by User";
            }

            // Stays false unless a stored record exists for this key, which is what lets rows
            // without a record, or runs without bookkeeping, always attempt creation.
            Boolean createdProcess = false;
            String key = buildKey(dataRow, columnNamesKey);

            if (saveTable) {
                CreatedProcesses entity = createdProcessesService.findOne(key, scheduledTaskInfo.getId());

                // An unseen key is recorded before the attempt; createProcess later updates that
                // record only after the process is created.
                if (entity == null) {
                    createdProcessesService.save(scheduledTaskInfo, key);
                }
                else {
                    createdProcess = entity.getCreatedProcess();
                }
            }

            // Rows skipped here count toward neither success nor error, so summarize reports them
            // as Skip.
            if (!createdProcess) {
                CreateProcessInfoDto createProcessInfoDto = createProcess(processDefId, processDef.getPackageId(), scheduledTaskInfo, saveTable, dataRow, key);

                if (createProcessInfoDto.getSuccess()) {
                    taskLogger.info("Created:\t" + createProcessInfoDto.getProcessId());
                    taskLogger.info(LoggerFormatter.toStringContext(createProcessInfoDto.getContext()));
                    successCreateProcessCount++;
                }
                else {
                    // The error message and the context (built variables or the raw row) are
                    // logged together so the failing input can be identified.
                    errorCreateProcessCount++;
                    StringBuilder sb = new StringBuilder();
                    sb.append(createProcessInfoDto.getErrorMessage());
                    sb.append(LoggerFormatter.toStringContext(createProcessInfoDto.getContext()));
                    taskLogger.info(sb.toString());
                }
            }
        }

        String summarize = summarize(successCreateProcessCount, errorCreateProcessCount, data.size());
        taskLogger.info(summarize);
        taskLogger.info("End task " + scheduledTaskInfo.getName());
        return summarize;
    }

    /**
     * Skip is derived, not counted: 10 rows with 6 successes and 1 error give
     * "Success\t6/10\tError\t1/10\tSkip\t3/10\t".
     */
    private String summarize(int success, int errors, int size) {
        StringBuilder sb = new StringBuilder();
        sb.append("Success\t").append(success).append("/").append(size).append("\t");
        sb.append("Error\t").append(errors).append("/").append(size).append("\t");
        sb.append("Skip\t").append(size-errors-success).append("/").append(size).append("\t");

        return sb.toString();
    }

    /**
     * Works in two stages. A failure while building the context returns early, using the raw row
     * as context. A failure while creating the process keeps the built variables. Success is set
     * only after the service returns an id.
     */
    private CreateProcessInfoDto createProcess(String processDefId, String packageId, ScheduledTaskInstanceInfo scheduledTaskInfo,
                                               Boolean saveTable, Map<String, Object> dataRow, String key) {
        CreateProcessInfoDto cpInfoDto = new CreateProcessInfoDto(processDefId, packageId);

        ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
        // Every created process gets the fixed creator "admin".
        definition.setCreator("admin");
        definition.setPackageId(packageId);
        definition.setProcessDefId(processDefId);

        try {
            definition.setVariables(buildProcesContext(processDefId, dataRow));
            cpInfoDto.setContext(definition.getVariables());
        }
        catch (Exception e) {
            log.debug("Error creating context", e);
            cpInfoDto.setErrorMessage("Error creating context:\t" + e.getMessage());
            cpInfoDto.setContext(dataRow);
            return cpInfoDto;
        }


        try {
            String processId = processService.createProcess(definition);

            cpInfoDto.setProcessId(processId);
            cpInfoDto.setSuccess(true);

            if (saveTable) {
                // Marks the key as created so later runs skip this row; if creation throws, this
                // line is not reached.
                createdProcessesService.update(processId, scheduledTaskInfo, true, key);
            }
        }
        catch (Exception e) {
            log.debug("Error creating process", e);
            cpInfoDto.setErrorMessage("Error creating process:\t" + e.getMessage());
        }

        return cpInfoDto;
    }

    /**
     * An empty key list disables bookkeeping; a non-empty list must be fully present in the data,
     * otherwise the whole task fails instead of silently running without bookkeeping.
     */
    private Boolean isSaveTable(String columnNames, List<Map<String, Object>> data, List<String> columnNamesKey,
                                org.apache.log4j.Logger taskLogger) {
        if (columnNamesKey.isEmpty()) {
            return false;
        }

        if (correctColumnNames(data, columnNamesKey)) {
            return true;
        }

        taskLogger.info("ERROR:\t Incorrect parameter columnNames [" + columnNames + "] . One or more ColumnName doesn't exists");
        throw new IllegalArgumentException("ERROR:\t Incorrect parameter columnNames [" + columnNames + "] . One or more ColumnName doesn't exists");

    }

    private ProcessDefinition getProcessDefinition(String processDefId, org.apache.log4j.Logger taskLogger) {
        ProcessDefinition processDef = processService.getProcessDefinition(processDefId);
        if (processDef == null) {
            taskLogger.info("ERROR:\t Incorrect parameter processDefId [" + processDefId + "] . ProcessDef doesn't exists");
            throw new IllegalArgumentException("ERROR:\t Incorrect parameter processDefId [" + processDefId + "] . ProcessDef doesn't exists");
        }

        return processDef;
    }

    /**
     * Splits on a single ';', drops blank pieces and trims the rest; " id ; ;code" becomes [id,
     * code], and a blank or null parameter gives an empty list.
     */
    private List<String> readColumnNames(String columnNames) {
        List<String> listColumnNames = new ArrayList<String>();

        if (StringUtils.isBlank(columnNames)) {
            return listColumnNames;
        }

        String[] array = columnNames.split(";");
        for (String columnName : array) {
            if (StringUtils.isNoneBlank(columnName)) {
                listColumnNames.add(columnName.trim());
            }
        }

        return listColumnNames;
    }

    /**
     * Only the first row is inspected, on the assumption that all rows share the query's columns;
     * names are matched case-sensitively. With no rows it returns true, so wrong names go
     * unnoticed when the query returns nothing.
     */
    private boolean correctColumnNames(List<Map<String, Object>> data, List<String> columnNames) {

        if (data.isEmpty()) {
            return true;
        }

        Map<String, Object> oneRow = data.get(0);

        for (String columnName : columnNames) {
            if (!oneRow.containsKey(columnName.trim())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Columns missing from the row are skipped without a separator, and null values become the
     * text "NULL", so a null and the string "NULL" produce the same key.
     */
    private String buildKey(Map<String, Object> dataRow, List<String> columnNames) {
        StringBuilder sb = new StringBuilder();

        for (String columnName : columnNames) {
            if (dataRow.containsKey(columnName)) {
                Object obj = dataRow.get(columnName);
                sb.append(obj != null ? obj.toString() : "NULL").append(SEPARATOR);
            }
        }

        return sb.toString();
    }


    /**
     * Builds a lookup of the definition's process indexes by id, then maps each column whose
     * lower-cased name equals an index id. Column "AMOUNT" fills variable "amount"; columns
     * without a matching index are dropped.
     */
    private Map<String, Object> buildProcesContext(String processDefId, Map<String, Object> dataRow) throws ParseException {
        Map<String, ProcessIndex> idsProcessIndex = new HashMap<>();

        for (ProcessIndex processIndex : processService.getProcessIndexes(processDefId)) {
            idsProcessIndex.put(processIndex.getId(), processIndex);
        }

        Map<String, Object> variable2Update = new HashMap<>();

        for (String columnName : dataRow.keySet()) {
            // Index ids are compared exactly against the lower-cased column name, so an index id
            // containing upper-case letters never matches any column.
            String variableID = columnName.toLowerCase();
            if (idsProcessIndex.containsKey(variableID)) {
                // Each value is converted according to its process index. A ParseException from
                // conversion propagates to createProcess, which records it as a context error.
                variable2Update.put(variableID, Converter.convertObject2ProcessObj(dataRow.get(columnName), idsProcessIndex.get(variableID)));
            }
        }

        return variable2Update;
    }

}
