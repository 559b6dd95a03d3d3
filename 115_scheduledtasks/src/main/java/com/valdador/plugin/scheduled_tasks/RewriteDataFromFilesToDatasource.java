/*
 * Scheduled task that finds files in a directory by a file-name pattern and, for each file, runs a
 * datasource-to-datasource rewrite with details of that file substituted into its JSON parameters.
 * execute gets the matching files from FileService and records the count in a TaskSummary. It then
 * passes each path to rewriteFileToDatasource, which checks for cancellation, fills placeholders
 * through injectProperties and injectProperty, calls the shared
 * RewriteDataBetweenDatasourcesScheduledTask and can delete the file afterwards. One summary
 * object collects totals, successes and errors for all files. A cancellation ends the whole loop,
 * while any other failure for a file is only counted.
 */
package com.valdador.plugin.scheduled_tasks;

import com.valdador.plugin.scheduled_tasks.categories.Categories;
import com.valdador.plugin.scheduled_tasks.exception.CancelTaskException;
import com.valdador.plugin.scheduled_tasks.exception.utils.ExceptionUtils;
import com.valdador.plugin.scheduled_tasks.service.FileService;
import com.valdador.plugin.scheduled_tasks.summary.TaskSummary;
import com.valdador.plugin.scheduled_tasks.utils.JsonConverter;
import com.valdador.plugin.scheduled_tasks.utils.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class RewriteDataFromFilesToDatasource {

    /**
     * A single delegate, created with this object and reused for every file in every run; it does
     * the transfer, and this class only supplies the parameters for each file.
     */
    private final RewriteDataBetweenDatasourcesScheduledTask REWRITE_DATA_BETWEEN_DATASOURCE_TASK = new RewriteDataBetweenDatasourcesScheduledTask();

    @Autowired
    private FileService fileService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("rewrite-data-from-files-to-datasources")
                .name("rewrite-data-from-files-to-datasources.name")
                .description("rewrite-data-from-files-to-datasources.desc")
                .category(Categories.PLUS_REWRITE_DATA_BETWEEN_DATASOURCE)
                .cancelable()
                .parameter().id("directoryPath")
                .name("rewrite-scheduled-task.directoryPath.name")
                .description("rewrite-scheduled-task.directoryPath.desc")
                .type(Types.STRING).create()
                .parameter().id("fileNameRegexp")
                .name("rewrite-scheduled-task.fileNameRegexp.name")
                .description("rewrite-scheduled-task.fileNameRegexp.desc")
                .type(Types.STRING).create()
                .parameter().id("readSubDirectory")
                .name("rewrite-scheduled-task.readSubDirectory.name")
                .description("rewrite-scheduled-task.readSubDirectory.desc")
                .type(Types.BOOLEAN).defaultValue(Boolean.FALSE).create()
                .parameter().id("deleteFileAtTheEnd")
                .name("rewrite-scheduled-task.deleteFileAtTheEnd.name")
                .description("rewrite-scheduled-task.deleteFileAtTheEnd.desc")
                .defaultValue(Boolean.FALSE)
                .type(Types.BOOLEAN).create()
                .parameter().id("fromDatasourceId")
                .name("rewrite-scheduled-task.from-datasource-id.name")
                .description("rewrite-scheduled-task.from-datasource-id.desc")
                .type(Types.STRING).create()
                .parameter().id("fromDatasourceParameters")
                .name("rewrite-scheduled-task.from-datasource-parameters.name")
                .description("rewrite-scheduled-task.from-datasource-parameters.desc")
                .type(Types.STRING).optional().create()
                .parameter().id("toDatasourceId")
                .name("rewrite-scheduled-task.to-datasource-id.name")
                .description("rewrite-scheduled-task.to-datasource-id.desc")
                .type(Types.STRING).create()
                .parameter().id("toDatasourceParameters")
                .name("rewrite-scheduled-task.to-datasource-parameters.name")
                .description("rewrite-scheduled-task.to-datasource-parameters.desc")
                .type(Types.STRING).optional().create()
                .parameter().id("toDatasourceCustomValues")
                .name("rewrite-scheduled-task.to-datasource-custom-values.name")
                .description("rewrite-scheduled-task.to-datasource-custom-values.desc")
                .type(Types.STRING).optional().create();
    }

    /**
     * Returns the task result text: the summary on a normal end, or the summary with a cancel
     * notice in front. Any other exception is logged and rethrown, so the run fails; in all three
     * cases the finally block logs the summary and the end line.
     */
    public String execute(@Param String directoryPath,
                          @Param String fileNameRegexp,
                          @Param Boolean readSubDirectory,
                          @Param Boolean deleteFileAtTheEnd,
                          @Param String fromDatasourceId,
                          @Param String fromDatasourceParameters,
                          @Param String toDatasourceId,
                          @Param String toDatasourceParameters,
                          @Param String toDatasourceCustomValues,
                          ScheduledTaskInstanceInfo scheduledTaskInstanceInfo,
                          CancelationHandler cancelationHandler,
                          Logger taskLog) {
        TaskSummary taskSummary = new TaskSummary(taskLog);
        try {
            taskLog.debug("Start task: " + scheduledTaskInstanceInfo.getName());

            List<Path> paths = fileService.findByFileName(Paths.get(directoryPath), fileNameRegexp, readSubDirectory);
            taskLog.debug(paths.size() + " files found");
            // The total is set before any file is handled, so the summary still carries the number
            // of files found when a run is cancelled part way.
            taskSummary.setTotal(paths.size());
            // Files are handled one after another on this thread. A CancelTaskException for one
            // path leaves forEach and skips the rest, while other failures are absorbed for each
            // file.
            paths.forEach(path -> rewriteFileToDatasource(fromDatasourceId, fromDatasourceParameters,
                    toDatasourceId, toDatasourceParameters, toDatasourceCustomValues,
                    scheduledTaskInstanceInfo, cancelationHandler, taskLog, taskSummary, deleteFileAtTheEnd, path));
        } catch (CancelTaskException cte) {
            taskLog.debug("Cancel By user");
            return "Cancel By user. " + taskSummary.summary();
        } catch (Exception e) {
            taskLog.error("ERROR:", e);
            throw e;
        } finally {
            taskLog.debug(taskSummary.summary());
            taskLog.debug("End task: " + scheduledTaskInstanceInfo.getName());
        }
        return taskSummary.summary();
    }

    /**
     * Every file uses the same datasource ids. fromDatasourceParameters and
     * toDatasourceCustomValues get that file's substitutions, but toDatasourceParameters is passed
     * as given. For three files where the second one throws, the summary ends with two successes
     * and one error.
     */
    private void rewriteFileToDatasource(String fromDatasourceId, String fromDatasourceParameters,
                                         String toDatasourceId, String toDatasourceParameters,
                                         String toDatasourceCustomValues,
                                         ScheduledTaskInstanceInfo scheduledTaskInstanceInfo,
                                         CancelationHandler cancelationHandler, Logger taskLog,
                                         TaskSummary taskSummary, boolean deleteFileAtTheEnd, Path path) {
        try {
            // This check runs before each file, so a cancel request takes effect between files;
            // the handler is also passed to the delegate.
            ExceptionUtils.checkTaskCancellation(cancelationHandler);
            REWRITE_DATA_BETWEEN_DATASOURCE_TASK.execute(fromDatasourceId, injectProperties(fromDatasourceParameters, path),
                    toDatasourceId, toDatasourceParameters, injectProperties(toDatasourceCustomValues, path),
                    scheduledTaskInstanceInfo, cancelationHandler, taskLog);
            // The file is deleted only after the rewrite returned without an exception.
            // deleteQuietly returns false when it can't delete, and then nothing is logged and the
            // file still counts as a success.
            if (deleteFileAtTheEnd && FileUtils.deleteQuietly(path.toFile())) {
                taskSummary.logDebug("DELETED:\t" + path.toFile());
            }
            taskSummary.incrementSuccess();
        } catch (CancelTaskException cTE) {
            throw cTE;
        } catch (Exception e) {
            // Any other failure, including one from placeholder injection, is recorded against
            // this file, and the loop goes on to the next one.
            taskSummary.incrementErrors();
            taskSummary.logError("ERROR with file:\t" + path.toString(), e);
        }
    }

    /**
     * Parses the JSON into a string map, substitutes placeholders in every value while keeping the
     * keys, and writes the result back as JSON.
     */
    private String injectProperties(String json, Path path) {
        Map<String, String> map = JsonConverter.convertJsonToMap(json);
        Map<String, String> updatedMap = map.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> injectProperty(e.getValue(), path)));
        return JsonConverter.convertMapToJson(updatedMap);
    }

    /**
     * The file-based substitution runs first, so the current-time substitution works on its
     * output.
     */
    private String injectProperty(String property, Path path) {
        String replacedString = PropertyInjector.injectFilesProperty(property, path);
        return PropertyInjector.injectCurrentTime(replacedString);
    }

}
