/*
 * Runs a cancelable scheduled import that loads one or more structure configurations, named by a
 * comma-separated parameter, into the system. The error log table is emptied once at the start,
 * and every id is checked to exist before anything is imported. Then, for each configuration in
 * turn, the template table is emptied, the configuration is read and validated, a template is
 * built from it and the structure is imported from that template. Cancellation is checked between
 * every step and is also handed to the template and import services. However the run ends, errors
 * collected in the log table are written to the task log, and a cancelled or failed run adds its
 * own entry to that table.
 */
package com.valdador.plugin.organization.structure.task;

import com.valdador.plugin.organization.structure.category.Categories;
import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;
import com.valdador.plugin.organization.structure.config.dtos.assertions.ConfigAssertions;
import com.valdador.plugin.organization.structure.config.services.ConfigurationService;
import com.valdador.plugin.organization.structure.db.enums.DataType;
import com.valdador.plugin.organization.structure.db.servicies.StructureLogService;
import com.valdador.plugin.organization.structure.db.servicies.StructureTableService;
import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.plugin.organization.structure.exception.utils.ExceptionTool;
import com.valdador.plugin.organization.structure.service.StructureService;
import com.valdador.plugin.organization.structure.service.StructureTemplateService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class ImportOrganizationStructure {

    @Autowired
    private StructureTableService structureTableService;
    @Autowired
    private ConfigurationService configService;
    @Autowired
    private StructureTemplateService structureTemplateService;
    @Autowired
    private StructureService importStructureService;
    @Autowired
    private StructureLogService structureLogService;

    /**
     * Registers the task under a fixed id with a single string parameter, configIds, and marks it
     * cancelable, which is what gives meaning to the CancelationHandler passed to execute.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("organization.structure.import.scheduledtask")
                .name("organization.structure.import.name")
                .description("organization.structure.import.desc")
                .category(new Category[]{Categories.PLUS_ORGANIZATION_STRUCTURE_MANAGER})
                .cancelable()
                .parameter()
                .id("configIds")
                .name("organization.structure.import.configIds.name")
                .description("organization.structure.import.configIds.desc")
                .type(Types.STRING)
                .create();
    }

    public String execute(
            @Param("configIds") String configIds,
            ScheduledTaskInstanceInfo scheduledTaskInfo, CancelationHandler cancellation, Logger taskLog) throws Exception {
        try {
            taskLog.error("Start task: " + scheduledTaskInfo.getName());

            // Cleared once per run, before validation, so errors from all configurations
            // accumulate in one log and the totals at the end cover the whole run; a run that
            // fails validation still leaves the previous log erased.
            structureLogService.deleteAll();
            taskLog.debug("Clear table: plus_osm_structure_log");


            // Splits on commas, trims and drops blank entries, so " a, ,b " becomes [a, b]; an
            // empty or all-blank parameter gives an empty list, which skips both loops and reports
            // success.
            ArrayList<String> configIdsArrayList = Arrays.stream(configIds.split(","))
                    .map(String::trim)
                    .filter(StringUtils::isNotBlank)
                    .collect(Collectors.toCollection(ArrayList::new));
            //validate config exists
            for (String configId : configIdsArrayList) {
                // All ids are checked before the import loop starts, so an unknown id anywhere in
                // the list aborts the run before any template table is touched.
                if (!configService.doesConfigurationExist(configId)) {
                    throw new Exception("Configuration \"" + configId + "\" does not exist");
                }
            }

            //import configs
            for (String configId : configIdsArrayList) {
                //throw exception if task cancelled
                ExceptionTool.checkTaskCancellation(cancellation);

                // Emptied per configuration so each template is built only from the current
                // configuration and rows from the previous one do not remain for its import.
                structureTableService.deleteAll();
                taskLog.debug("Clear table: plus_osm_structure_template");

                //throw exception if task cancelled
                ExceptionTool.checkTaskCancellation(cancellation);

                taskLog.debug("Read configuration from pcm: " + configId + " rows ");
                StructureConfigurationDto configDto = configService.readServerConfiguration(configId);
                // Validation runs before anything is written for this configuration; a failure
                // goes to the generic handler below, which records it and rethrows.
                ConfigAssertions.valid(configDto);

                //throw exception if task cancelled
                ExceptionTool.checkTaskCancellation(cancellation);

                taskLog.debug("Create raw Structure data in table: plus_osm_structure_template");
                structureTemplateService.createStructureTemplate(configDto, cancellation);

                //throw exception if task cancelled
                ExceptionTool.checkTaskCancellation(cancellation);

                taskLog.debug("Import structure to system");
                // Receives only the inner config of the DTO, whereas template creation above
                // received the whole DTO; both are also handed the cancellation handler.
                importStructureService.importStructure(configDto.getConfig(), cancellation);
            }
            //SUCCESS
            CountedResult<LogDto> errors = structureLogService.getErrors();
            // Errors logged during import do not fail the task: a non-zero total still returns a
            // success message, with the count appended.
            if (errors.getTotal() > 0) {
                displayImportErrorsLog(taskLog, errors);
                taskLog.error("Success task: " + scheduledTaskInfo.getName() + "with errors: " + errors.getTotal());
                return "Success imported structure with errors: " + errors.getTotal();
            }
            taskLog.error("Success task: " + scheduledTaskInfo.getName());
            return "Success imported structure";

        } catch (TaskCanceledException cancelEx) {
            // Caught ahead of the generic handler so cancellation ends with a "Cancelled" result
            // instead of a rethrow; the partly built template table is emptied and the
            // cancellation itself is added to the log as a TASK entry.
            structureTableService.deleteAll();
            taskLog.debug("Clear table: plus_osm_structure_template");
            CountedResult<LogDto> errors = structureLogService.getErrors();
            if (errors.getTotal() > 0) {
                displayImportErrorsLog(taskLog, errors);
            }

            taskLog.debug("Cancel task: " + scheduledTaskInfo.getName());
            structureLogService.addLog(LogDto.buildErrorLogDto(DataType.TASK, new Exception("Cancel task: " + scheduledTaskInfo.getName(), cancelEx)));
            return "Cancelled";
        } catch (Exception e) {
            CountedResult<LogDto> errors = structureLogService.getErrors();
            if (errors.getTotal() > 0) {
                displayImportErrorsLog(taskLog, errors);
            }

            taskLog.error("Error task: " + scheduledTaskInfo.getName());
            taskLog.error(e.getMessage(), e);

            // The failure is stored in the log table as a TASK entry and then rethrown to the
            // caller of execute.
            structureLogService.addLog(LogDto.buildErrorLogDto(DataType.TASK, e));
            throw e;
        }
    }

    /**
     * Writes each error as a multi-line block with its time, data type and info at debug level, so
     * the blocks appear only when the task log accepts debug output.
     */
    private void displayImportErrorsLog(Logger taskLog, CountedResult<LogDto> errors) {
        errors.getData().forEach(log -> {
            StringBuilder sb = new StringBuilder("\nERROR:\n");
            sb.append("Time:\t").append(log.getDateTime()).append("\n");
            sb.append("DataType:\t").append(log.getType()).append("\n");
            sb.append("Info:\n").append(log.getInfo()).append("\n");
            taskLog.debug(sb.toString());
        });
    }
}
