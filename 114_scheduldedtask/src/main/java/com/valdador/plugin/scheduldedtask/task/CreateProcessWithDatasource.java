/*
 * Runs as a cancelable scheduled task that reads rows from a datasource, groups them by a
 * composite key built from configured output columns, and starts one workflow process per group,
 * filling process variables from mapped columns. execute resolves the process package, the
 * multiple-value mode, the keys already recorded for this task instance and the datasource rows,
 * then hands them to createProcessesByDatasourceData, which groups the rows and calls
 * createNewProcesses. Each group goes through createNewProcess, buildProcessDefinition and
 * createVariables. Every attempt, failed or not, is recorded through CreatedProcessesService so
 * later runs can skip keys already created unless repeatCreateProcesses is true.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.google.common.collect.ListMultimap;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.activity.common.MultipleValueSupport;
import com.valdador.plugin.scheduldedtask.activity.service.VariableProcessingService;
import com.valdador.plugin.scheduldedtask.db.entities.CreatedProcesses;
import com.valdador.plugin.scheduldedtask.db.service.CreatedProcessesService;
import com.valdador.plugin.scheduldedtask.exceptions.InvalidDatasourceIDException;
import com.valdador.plugin.scheduldedtask.exceptions.TaskCanceledException;
import com.valdador.plugin.scheduldedtask.exceptions.checker.ExceptionChecker;
import com.valdador.plugin.scheduldedtask.process.ProcessInfo;
import com.valdador.plugin.scheduldedtask.summary.TaskSummary;
import com.valdador.plugin.scheduldedtask.task.logger.LoggerFormatter;
import com.valdador.plugin.scheduldedtask.tools.Converter;
import com.valdador.plugin.scheduldedtask.tools.JsonConverter;
import com.valdador.plugin.scheduldedtask.tools.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Package;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@ScheduledTask
public class CreateProcessWithDatasource {

    /**
     * Set as the creator on every process definition built by buildProcessDefinition.
     */
    private static final String PROCESS_CREATOR = "admin";

    @Autowired
    private DataSourceService dataSourceService;
    @Autowired
    private ProcessService processService;
    @Autowired
    private CreatedProcessesService createdProcessesService;
    @Autowired
    private VariableProcessingService variableProcessingService;

    /**
     * Registers the task id and its seven parameters; only the datasource parameters and the
     * mapping JSON are optional. multipleValuesSupport defaults to "BLOCK", and execute passes it
     * to MultipleValueSupport.valueOf, so any value must match a constant name exactly.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("scheduledtask.create-process-with-datasource")
                .name("scheduledtask.create-process-with-datasource.name")
                .description("scheduledtask.create-process-with-datasource.desc")
                .category(Categories.PLUS_SCHEDULED_TASK)
                .cancelable()
                .parameter()
                .id("datasourceId")
                .name("scheduledtask.create-process-with-datasource.datasourceId.name")
                .description("scheduledtask.create-process-with-datasource.datasourceId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("jsonDatasourceParameters")
                .name("scheduledtask.create-process-with-datasource.jsonDatasourceParameters.name")
                .description("scheduledtask.create-process-with-datasource.jsonDatasourceParameters.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("processDefId")
                .name("scheduledtask.create-process-with-datasource.processDefId.name")
                .description("scheduledtask.create-process-with-datasource.processDefId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("jsonMappingParameters")
                .name("scheduledtask.create-process-with-datasource.jsonMappingParameters.name")
                .description("scheduledtask.create-process-with-datasource.jsonMappingParameters.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("keyOfCreatedProcesses")
                .name("scheduledtask.create-process-with-datasource.keyOfCreatedProcesses.name")
                .description("scheduledtask.create-process-with-datasource.keyOfCreatedProcesses.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("repeatCreateProcesses")
                .name("scheduledtask.create-process-with-datasource.repeatCreateProcesses.name")
                .description("scheduledtask.create-process-with-datasource.repeatCreateProcesses.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("multipleValuesSupport")
                .name("scheduledtask.create-process-with-datasource.multipleValuesSupport.name")
                .description("scheduledtask.create-process-with-datasource.multipleValuesSupport.desc")
                .type(Types.STRING)
                .defaultValue("BLOCK")
                .create();
    }

    /**
     * Returns the task summary text. A TaskCanceledException is not treated as an error: the
     * method returns "Cancel By user. " plus the summary. Any other exception is logged and
     * rethrown. The finally block logs the summary on every path. Created-process records are
     * saved only after all groups have been handled, so a cancellation raised inside the group
     * loop skips saving that run's records.
     */
    public String execute(@Param String datasourceId, @Param String jsonDatasourceParameters,
                          @Param String processDefId, @Param String jsonMappingParameters,
                          @Param String keyOfCreatedProcesses, @Param Boolean repeatCreateProcesses,
                          @Param String multipleValuesSupport,
                          ScheduledTaskInstanceInfo scheduledTaskInfo, CancelationHandler cancelationHandler,
                          Logger taskLogger) {
        taskLogger.debug("Start task " + scheduledTaskInfo.getName());
        TaskSummary taskSummary = new TaskSummary(taskLogger);
        try {
            // Cancellation is checked before any package lookup or datasource query.
            ExceptionChecker.checkTaskCancellation(cancelationHandler);
            org.enhydra.shark.xpdl.elements.Package pack = getProcessPackage(processDefId);
            // An unknown mode name makes valueOf throw IllegalArgumentException, which aborts the
            // run through the generic catch.
            MultipleValueSupport multipleValuesSupportType = MultipleValueSupport.valueOf(multipleValuesSupport);
            // Loaded before the rows are grouped; createNewProcesses adds each newly created key
            // to this same list.
            List<String> keysOfPreviouslyCreatedProcesses = getKeysOfPreviouslyCreatedProcesses(scheduledTaskInfo);
            List<Map<String, Object>> data = getDataFromDatasource(datasourceId, jsonDatasourceParameters, scheduledTaskInfo);
            // Checked again once the data is loaded, before the first process is started.
            ExceptionChecker.checkTaskCancellation(cancelationHandler);
            List<ProcessInfo> createdProcesesInfo = createProcessesByDatasourceData(pack, processDefId, jsonMappingParameters, repeatCreateProcesses, keyOfCreatedProcesses,
                    keysOfPreviouslyCreatedProcesses, data, multipleValuesSupportType, cancelationHandler, taskSummary);

            // One record is saved per attempted group, including failures, because
            // createNewProcesses adds the info in its finally block.
            createdProcesesInfo.forEach((processInfo) ->
                    createdProcessesService.saveOrUpdateCreatedProcesses(repeatCreateProcesses, scheduledTaskInfo, processInfo));

        } catch (TaskCanceledException cte) {
            taskLogger.debug("Cancel By user");
            return "Cancel By user. " + taskSummary.summary();
        } catch (Exception e) {
            taskLogger.error("ERROR", e);
            throw e;
        } finally {
            taskLogger.debug(taskSummary.summary());
            taskLogger.debug("End task: " + scheduledTaskInfo.getName());
        }
        return taskSummary.summary();
    }

    /**
     * The summary total counts distinct group keys, not rows. For example, five rows that share
     * two key values give a total of 2. A blank keyOfCreatedProcesses throws before any grouping
     * takes place.
     */
    private List<ProcessInfo> createProcessesByDatasourceData(Package pack, String processDefId, String jsonMappingParameters,
                                                              boolean repeatCreateProcesses, String keyOfCreatedProcesses,
                                                              List<String> keysOfPreviouslyCreatedProcesses, List<Map<String, Object>> datasourceData,
                                                              MultipleValueSupport multipleValuesSupportType, CancelationHandler cancelationHandler,
                                                              TaskSummary taskSummary) {
        Map<String, List<Map<String, Object>>> groupedDataByProcessKey = groupBy(datasourceData, readKeysOfPreviouslyCreatedProcesses(keyOfCreatedProcesses));
        taskSummary.setTotal(groupedDataByProcessKey.size());

        return createNewProcesses(pack, processDefId, jsonMappingParameters, repeatCreateProcesses, keysOfPreviouslyCreatedProcesses,
                multipleValuesSupportType, cancelationHandler, taskSummary, groupedDataByProcessKey);
    }

    /**
     * Splits the comma-separated list of column ids without trimming. For example, "region, code"
     * gives "region" and " code"; generateProcessKey trims each entry when it looks the column up.
     */
    private String[] readKeysOfPreviouslyCreatedProcesses(String keyOfCreatedProcesses) {
        if (StringUtils.isBlank(keyOfCreatedProcesses)) {
            throw new IllegalArgumentException("Parametr keyOfCreatedProcesses is blank");
        }
        return keyOfCreatedProcesses.split(",");
    }

    /**
     * Processes each group in the map's iteration order. A group is skipped when its key is
     * already in the previous list, unless repeatCreateProcesses is set. A failure inside one
     * group is counted and logged, and the loop moves on to the next group. The cancellation check
     * sits outside the try, so a cancellation ends the whole loop instead.
     */
    private List<ProcessInfo> createNewProcesses(Package pack, String processDefId, String jsonMappingParameters,
                                                 boolean repeatCreateProcesses, List<String> keysOfPreviouslyCreatedProcesses,
                                                 MultipleValueSupport multipleValuesSupportType, CancelationHandler cancelationHandler,
                                                 TaskSummary taskSummary, Map<String, List<Map<String, Object>>> groupedDataByProcessKey) {
        List<ProcessInfo> createdProcesesInfo = new LinkedList<>();
        groupedDataByProcessKey.forEach((groupKey, dataToProcess) -> {
            ExceptionChecker.checkTaskCancellation(cancelationHandler);
            if (repeatCreateProcesses || !keysOfPreviouslyCreatedProcesses.contains(groupKey)) {
                // Starts as a failure with only the key set, so that a thrown creation still
                // leaves an info carrying the key and success false.
                ProcessInfo processInfo = ProcessInfo.builder()
                        .success(false)
                        .key(groupKey)
                        .build();
                try {
                    CreateProcessResult createProcessResult =
                            createNewProcess(processDefId, jsonMappingParameters, taskSummary, pack, multipleValuesSupportType, dataToProcess);
                    // The key is added to the shared list only after the process was created.
                    keysOfPreviouslyCreatedProcesses.add(groupKey);
                    processInfo.setSuccess(true);
                    processInfo.setProcessId(createProcessResult.getProcessId());
                    // The time is stamped on both the success and the error path.
                    processInfo.setTime(DateTime.now());
                } catch (Exception e) {
                    taskSummary.incrementErrors();
                    taskSummary.logError("Error while creating process for key: " + groupKey, e);
                    processInfo.setError(e);
                    processInfo.setTime(DateTime.now());
                } finally {
                    createdProcesesInfo.add(processInfo);
                }
            }
        });
        return createdProcesesInfo;
    }

    /**
     * Parses the mapping JSON again for every group. A blank mapping gives an empty map, and the
     * process then starts with no variables. Success is counted only after createProcessWithResult
     * returns. If anything before or during that call throws, the caller counts an error instead.
     */
    private CreateProcessResult createNewProcess(String processDefId, String jsonMappingParameters, TaskSummary taskSummary,
                                                 Package pack, MultipleValueSupport multipleValuesSupportType,
                                                 List<Map<String, Object>> dataToProcess) {
        final Map<String, String> mappingParametersIdToVariableId = StringUtils.isBlank(jsonMappingParameters)
                ? new HashMap<>()
                : JsonConverter.convertJsonToMap(jsonMappingParameters);
        ProcessBuilderDefinition processBuilderDefinition =
                buildProcessDefinition(pack, processDefId, dataToProcess, mappingParametersIdToVariableId, multipleValuesSupportType);
        CreateProcessResult createProcessResult = processService.createProcessWithResult(processBuilderDefinition);
        taskSummary.incrementSuccess();
        taskSummary.logDebug("Created processId:\t" + createProcessResult.getProcessId() + " , activityId:\t" + createProcessResult.getActivityId());
        taskSummary.logDebug("Process context:\t" + LoggerFormatter.toStringContext(processBuilderDefinition.getVariables()));
        return createProcessResult;
    }

    /**
     * Returns the keys stored for this task instance's id. These are the groups that earlier runs
     * recorded.
     */
    private List<String> getKeysOfPreviouslyCreatedProcesses(ScheduledTaskInstanceInfo scheduledTaskInfo) {
        return createdProcessesService.getAllCreatedProcessesByTaskId(scheduledTaskInfo.getId()).stream()
                .map(CreatedProcesses::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Looks the package up by process definition id. If it is null, the whole task aborts before
     * any data is read.
     */
    private org.enhydra.shark.xpdl.elements.Package getProcessPackage(String processDefId) {
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance()
                .getPackageByProcessDefinitionId(processDefId);
        if (pack == null) {
            throw new IllegalArgumentException("No process package found for processDefId:" + processDefId);
        }
        return pack;
    }

    /**
     * Every process is built with autoStart true and the fixed creator. When no mapping is given,
     * the variables are an empty map rather than left unset.
     */
    private ProcessBuilderDefinition buildProcessDefinition(Package pack, String processDefId, List<Map<String, Object>> dataToProcess,
                                                            Map<String, String> mappingParametersIdToVariableId, MultipleValueSupport multipleValueSupport) {
        ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
        definition.setPackageId(pack.getId());
        definition.setProcessDefId(processDefId);
        definition.setCreator(PROCESS_CREATOR);
        definition.setAutoStart(true);
        if (!mappingParametersIdToVariableId.isEmpty()) {
            definition.setVariables(createVariables(pack, processDefId, dataToProcess, mappingParametersIdToVariableId, multipleValueSupport));
        } else {
            definition.setVariables(new HashMap<>());
        }
        return definition;
    }

    /**
     * Turns the group's rows into a multimap keyed by column id, so each mapped column yields the
     * values from every row in the group. For example, a group of two rows that both hold "amount"
     * gives a dataList of two values, which readNewValue combines according to the mode. Process
     * variables are fetched fresh on each call, and each mapped variable receives its value before
     * its basic-type form is stored. An unknown column or variable id throws
     * IllegalArgumentException, which fails only this group.
     */
    private Map<String, Object> createVariables(Package pack, String processDefId, List<Map<String, Object>> dataFromDatasource,
                                                Map<String, String> mappingParametersIdToVariableId, MultipleValueSupport multipleValueSupport) {
        Map<String, Object> variablesToProcess = new HashMap<>();
        ListMultimap<String, Object> multimapDataFromDatasource = Converter.convertMapListToMultimap(dataFromDatasource);
        Map<String, Variable> variables = variableProcessingService.getProcessVariables(pack, processDefId, null, new HashMap<>(), false);
        mappingParametersIdToVariableId.forEach((parameterId, variableId) -> {
            // The message lists the column ids actually present in this group's rows.
            if (!multimapDataFromDatasource.containsKey(parameterId)) {
                throw new IllegalArgumentException("The datasource output parameter with id '" + parameterId
                        + "' does not exist. Available parameters: " + String.join(", ", multimapDataFromDatasource.keySet()));
            }
            List<Object> dataList = multimapDataFromDatasource.get(parameterId);
            if (!variables.containsKey(variableId)) {
                throw new IllegalArgumentException("The variable with id '" + variableId
                        + "' does not exist. Available variables: " + String.join(", ", variables.keySet()));
            }
            Variable variable = variables.get(variableId);
            // The raw list and the variable are passed in together, so readNewValue can shape the
            // value to fit that variable under the chosen mode.
            Object value = variableProcessingService.readNewValue(multipleValueSupport, dataList, variable);
            variable.setValue(value);
            variablesToProcess.put(variableId, variable.getValueAsBasicType());
        });
        return variablesToProcess;
    }

    /**
     * The map returned by groupingBy does not guarantee that groups follow row order, so processes
     * may be created in a different order from the rows.
     */
    private Map<String, List<Map<String, Object>>> groupBy(List<Map<String, Object>> datas, String[] keyOfCreatedProcesses) {
        return datas.stream().collect(Collectors.groupingBy(data -> generateProcessKey(data, keyOfCreatedProcesses)));
    }

    /**
     * Builds the key by appending each configured column's toString value followed by ";;", in the
     * configured order. For example, ids "region, code" with the row {region=North, code=7} give
     * "North;;7;;". A missing column throws IllegalArgumentException. This runs before any
     * per-group try, so it aborts the whole run. A column that is present but holds null raises
     * NullPointerException from toString.
     */
    private String generateProcessKey(Map<String, Object> stringObjectMap, String[] parameterIds) {
        final String KEY_SEPARATOR = ";;";
        StringBuilder sb = new StringBuilder("");
        for (String parametrId : parameterIds) {
            // The lookup uses the trimmed id, while the error message shows the id as configured.
            if (!stringObjectMap.containsKey(parametrId.trim())) {
                throw new IllegalArgumentException("The datasource output parameter with id '" + parametrId
                        + "' does not exist. Available parameters: " + String.join(", ", stringObjectMap.keySet()));
            }
            String value = stringObjectMap.get(parametrId.trim()).toString();
            sb.append(value).append(KEY_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * An unknown datasource id raises InvalidDatasourceIDException before any parameters are read.
     * The datasource is executed with the injected parameter values and null as its second
     * argument, and its data rows are returned.
     */
    private List<Map<String, Object>> getDataFromDatasource(String datasourceId, String jsonParameters,
                                                            ScheduledTaskInstanceInfo scheduledTaskInfo) {
        DataSourceInstance dataSource = dataSourceService.getDataSource(datasourceId);
        if (dataSource == null) {
            throw new InvalidDatasourceIDException("Incorrect datasource id: " + datasourceId);
        }
        Map<String, String> values = getParameters(jsonParameters, scheduledTaskInfo);
        return dataSource.execute(values, null)
                .getData();
    }

    /**
     * Parses the parameter JSON into a map and keeps each key, replacing each value with its
     * injected form.
     */
    private Map<String, String> getParameters(String json, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        return JsonConverter.convertJsonToMap(json)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> injectProperty(e.getValue(), scheduledTaskInstanceInfo)));
    }

    /**
     * The last-successful-execution-time placeholder is replaced first, and the current-time
     * placeholder is then applied to that result.
     */
    private String injectProperty(String property, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        String replacedString = PropertyInjector.injectLastSuccessfulExecutionTime(property, scheduledTaskInstanceInfo);
        return PropertyInjector.injectCurrentTime(replacedString);
    }
}
