/*
 * Registers and runs a scheduled task that deletes files under a configured path through
 * DeletingFileService. The platform uses the @Define method to learn the task's id, name and
 * description keys, tools category and two parameters, a string sourcePath and an integer fileAge.
 * It then calls execute for each run with those values, the run's info and a per-run log4j logger.
 */
package com.valdador.plugin.tools.scheduledtask.filebackup;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.service.DeletingFileService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DeleteFilesTask {
    /**
     * Class-wide SLF4J logger, used only for failures; progress goes to the log4j logger handed to
     * execute.
     */
    private static final Logger log = LoggerFactory.getLogger(DeleteFilesTask.class);

    @Autowired
    private DeletingFileService deletingFileService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("tools.scheduledtask.filebackup.DeleteFilesTask")
                .name("tools.scheduledtask.filebackup.DeleteFilesTask.name")
                .description("tools.scheduledtask.filebackup.DeleteFilesTask.desc")
                .category(new Category[]{Categories.TOOLS})
                .parameter()
                .id("sourcePath")
                .name("tools.scheduledtask.filebackup.DeleteFilesTask.param.sourcePath.name")
                .description("tools.scheduledtask.filebackup.DeleteFilesTask.param.sourcePath.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("fileAge")
                .name("tools.scheduledtask.filebackup.DeleteFilesTask.param.fileAge.name")
                .description("tools.scheduledtask.filebackup.DeleteFilesTask.param.fileAge.desc")
                .type(Types.INTEGER)
                .create();
    }

    public void execute(@Param String sourcePath,
                        @Param int fileAge, ScheduledTaskInstanceInfo taskInfo, org.apache.log4j.Logger logger) {
        logger.info("Starting task: " + taskInfo.getName());

        // Any exception is caught so the finished line is still written; the error itself goes to
        // the class logger, not the run's logger, and no deleted count is reported.
        try {
            // The returned count is what gets logged; the meaning of fileAge and of the true flag
            // is decided by DeletingFileService.
            long deletedFilesCounter = deletingFileService.deleteFiles(sourcePath, fileAge, true);
            logger.info(deletedFilesCounter + " files deleted!");
        } catch (Exception e) {
            log.error("Error deleting file: " + e.getMessage(), e);
        }

        logger.info("Finished task: " + taskInfo.getName());
    }
}
