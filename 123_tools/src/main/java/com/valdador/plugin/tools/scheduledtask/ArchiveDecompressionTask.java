/*
 * Restores the compressed archive files of one document class whose creation dates fall in a given
 * range, as a cancelable scheduled task. execute checks the parameters, looks up the document
 * class and fetches the matching compressed files. It hands each file to a fixed thread pool,
 * where runThread uncompresses it, optionally runs a data source for it and writes a per-file log
 * entry. One statistics object is shared by all workers and by the calling thread, which polls the
 * pool in logProgression, logging progress and running the cancellation check until every file
 * task has ended. The returned text is the statistics summary, prefixed when the run was cancelled
 * or hit a timeout.
 */
package com.valdador.plugin.tools.scheduledtask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.exception.CancelTaskException;
import com.valdador.plugin.tools.exception.TimeoutException;
import com.valdador.plugin.tools.exception.util.ExceptionUtils;
import com.valdador.plugin.tools.scheduledtask.db.service.EncryptionDecryptionTaskLogService;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.plugin.tools.scheduledtask.type.TaskStatus;
import com.valdador.plugin.tools.scheduledtask.util.CompressionDecompressionTaskStatistics;
import com.valdador.plugin.tools.scheduledtask.util.ExecuteDataSource;
import com.valdador.plugin.tools.scheduledtask.util.ScheduledTaskUtil;
import com.valdador.plugin.tools.scheduledtask.util.Validation;
import com.valdador.plugin.tools.service.DocumentArchiveService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileArchiver;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@ScheduledTask
public class ArchiveDecompressionTask {

    private static final Logger log = LoggerFactory.getLogger(ArchiveDecompressionTask.class);

    @Autowired
    private FileArchiver fileArchiver;
    @Autowired
    private DocumentArchiveService documentArchiveService;
    @Autowired
    private DocumentClassService docClassService;
    @Autowired
    private Validation validationParams;
    @Autowired
    private EncryptionDecryptionTaskLogService taskLogService;


    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("tools.archive-decompression-task")
                .name("tools.archive-decompression-task.name")
                .description("tools.archive-decompression-task.desc")
                .category(Categories.TOOLS)
                .cancelable()
                .parameter()
                .id("docClassName")
                .name("tools.archive-decompression-task.docClassName.name")
                .description("tools.archive-decompression-task.docClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("fromFileCreationDate")
                .name("tools.archive-decompression-task.fromFileCreationDate.name")
                .description("tools.archive-decompression-task.fromFileCreationDate.desc")
                .type(Types.DATE)
                .create()
                .parameter()
                .id("toFileCreationDate")
                .name("tools.archive-decompression-task.toFileCreationDate.name")
                .description("tools.archive-decompression-task.toFileCreationDate.desc")
                .type(Types.DATE)
                .create()
                .parameter()
                .id("nThreads")
                .name("tools.archive-decompression-task.nThreads.name")
                .description("tools.archive-decompression-task.nThreads.desc")
                .type(Types.INTEGER)
                .create()
                .parameter()
                .id("logInterval")
                .name("tools.archive-decompression-task.logInterval.name")
                .description("tools.archive-decompression-task.logInterval.desc")
                .type(Types.INTEGER)
                .defaultValue(1L)
                .create()
                .parameter()
                .id("disableScheduledTaskAfterFirstRun")
                .name("tools.archive-decompression-task.disableScheduledTaskAfterFirstRun.name")
                .description("tools.archive-decompression-task.disableScheduledTaskAfterFirstRun.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("datasourceId")
                .name("tools.archive-decompression-task.datasource-id.name")
                .description("tools.archive-decompression-task.datasource-id.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("datasourceParameters")
                .name("tools.archive-decompression-task.datasource-parameters.name")
                .description("tools.archive-decompression-task.datasource-parameters.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Runs the whole job on the scheduler's thread and returns a summary text built from the
     * shared statistics, whichever way the run ends.
     */
    public String execute(@Param String docClassName,
                          @Param LocalDate fromFileCreationDate,
                          @Param LocalDate toFileCreationDate,
                          @Param Long nThreads,
                          @Param Long logInterval,
                          @Param boolean disableScheduledTaskAfterFirstRun,
                          @Param String datasourceId,
                          @Param String datasourceParameters,
                          ScheduledTaskInstanceInfo scheduledTaskInfo,
                          CancelationHandler cancelationHandler,
                          org.apache.log4j.Logger taskLog) throws IOException {
        taskLog.debug("Start task: " + scheduledTaskInfo.getName());
        // Created before the try so that the cancel branch and the finally block can report the
        // counts gathered so far.
        CompressionDecompressionTaskStatistics statistic = new CompressionDecompressionTaskStatistics(taskLog);
        try {
            validationParams.validNThreads(nThreads);
            // nThreads is validated before intValue() sizes the pool, and each submitted file
            // occupies one pool thread while it is processed.
            ExecutorService executorService = Executors.newFixedThreadPool(nThreads.intValue());
            validationParams.validDateRange(fromFileCreationDate, toFileCreationDate);
            try {
                // The name is trimmed before lookup, so surrounding spaces in the parameter do not
                // matter; a null name fails here with a NullPointerException.
                DocumentClass docClass = docClassService.getDocumentClass(docClassName.trim());
                if (docClass == null) {
                    throw new IllegalArgumentException("Document class " + docClassName + "don't exist");
                }
                // Joda LocalDate.toDate gives midnight of that day in the default time zone, so
                // both bounds are start-of-day instants.
                List<WfFile> filesToDecompress = documentArchiveService.findCompressedFiles(docClass.getId(), fromFileCreationDate.toDate(), toFileCreationDate.toDate());
                taskLog.debug("Found :" + filesToDecompress.size() + " files");
                statistic.setToProcessedFiles(filesToDecompress.size());

                // The parallel stream only submits tasks. The Futures returned by submit are
                // discarded, so an exception rethrown by runThread stays in its Future and reaches
                // this method only through the counters and flags in statistic.
                filesToDecompress.parallelStream().forEach(
                        wfFile -> {
                            executorService.submit(() -> {
                                runThread(statistic, wfFile, cancelationHandler, scheduledTaskInfo, datasourceId, datasourceParameters, taskLog);
                            });
                        });
                // shutdown lets already queued tasks finish but accepts no new ones, which is what
                // lets logProgression wait for isTerminated.
                executorService.shutdown();
                logProgression(cancelationHandler, executorService, statistic, logInterval);
                // Reached only when logProgression returned without throwing, so a cancelled run
                // leaves the scheduled task active.
                if(disableScheduledTaskAfterFirstRun){
                    ScheduledTaskUtil.inactiveScheduledTask(scheduledTaskInfo.getId());
                }
            } finally {
                // After the shutdown call above, isShutdown is already true, so shutdownNow only
                // runs when an exception left this block before that call, for example a missing
                // document class.
                if (executorService.isShutdown() == false) {
                    executorService.shutdownNow();
                }
            }
        } catch (CancelTaskException cTE) {
            // Cancellation is reported as a normal result carrying the partial counts, not as a
            // failure.
            taskLog.debug("Cancel By user");
            return "Cancel By user. " + statistic.summary();

        } catch (Exception e) {
            // Other failures are logged to the task log and rethrown, though the finally block
            // below may replace them.
            taskLog.error("ERROR", e);
            throw e;
        } finally {
            // These totals are logged whether the run completed, was cancelled or failed.
            taskLog.debug("All files to uncompres: " + statistic.getToProcessedFiles());
            taskLog.debug("Error Files: " + statistic.getErrorFiles());
            taskLog.debug("Success uncompresed files: " + statistic.getSuccessProcessedFile());
            taskLog.debug("Not processed:  " + statistic.getNotProcessedCount());
            taskLog.debug("Data source errors: " + statistic.getDatasourceErrors());
            taskLog.debug("End task: " + scheduledTaskInfo.getName());
            // A timeout flag set by any worker makes this return win. A return inside finally
            // discards a pending exception and overrides the return from the cancel branch.
            if (statistic.isTimeout()) {
                taskLog.debug("Timeout");
                return "Timeout. " + statistic.summary();
            }
        }
        return statistic.summary();
    }


    /**
     * Blocks the caller until the pool has terminated, waking once per second to run the
     * cancellation check. Every interval seconds it logs the summary, but only if the
     * not-processed count changed since the last log.
     */
    private void logProgression(CancelationHandler cancelationHandler, ExecutorService executorService, CompressionDecompressionTaskStatistics statistic, Long logInterval) {
        try {
            // Null or zero means once per second, and a negative value is used by its magnitude,
            // so -3 logs every 3 seconds.
            if (logInterval == null || logInterval == 0L) {
                logInterval = 1L;
            }

            Long notProcessedCount = statistic.getNotProcessedCount();
            Long interval = Math.abs(logInterval);
            Long intervalCounter = 0L;
            while (executorService.isTerminated() == false) {
                ExceptionUtils.checkTaskCancellation(cancelationHandler);
                Thread.sleep(1000L);
                intervalCounter++;
                // With interval 5, the counter reaches 5 after five one-second sleeps, resets to
                // 0, and the summary is compared and possibly logged.
                if (intervalCounter.equals(interval)) {
                    intervalCounter = 0L;
                    if (notProcessedCount != statistic.getNotProcessedCount()) {
                        statistic.logDebug(statistic.summary());
                        notProcessedCount = statistic.getNotProcessedCount();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early with only a warning, so execute carries on as
            // though all file tasks were finished.
            log.warn("Sleep: " + logInterval + "ms", e);
        }
    }

    @SneakyThrows
    private void runThread(CompressionDecompressionTaskStatistics statistic,
                           WfFile wfFile,
                           CancelationHandler cancelationHandler,
                           ScheduledTaskInstanceInfo scheduledTaskInfo,
                           String datasourceId,
                           String datasourceParameters,
                           org.apache.log4j.Logger taskLog) {
        // The DTO carries only the file id and the system file name; it is what the data source
        // and the task log receive.
        WfFileDto wfFileDto = WfFileDto.builder()
                .id(wfFile.getId())
                .systemFileName(wfFile.getSystemFileName())
                .build();
        try {
            log.trace("Start Thread: " + Thread.currentThread().getName() + ". File to uncompress: " + wfFile.getFileName());
            // Runs the cancellation check before touching the file; a CancelTaskException from
            // here is recorded with status CANCEL below.
            ExceptionUtils.checkTaskCancellation(cancelationHandler);
            fileArchiver.uncompressFile(wfFile.getId());
            // The file counts as a success once uncompressed, before the optional data source
            // runs. A data source failure raises only the data source error count, and the log
            // entry still says SUCCESS.
            statistic.incSuccessProcessedFile();
            // isAllBlank treats null, empty and whitespace-only ids alike, so the data source step
            // is skipped for all three.
            if (!StringUtils.isAllBlank(datasourceId)) {
                try {
                    ExecuteDataSource.execute(datasourceId, datasourceParameters, wfFileDto, scheduledTaskInfo);
                } catch (Exception e) {
                    statistic.incErrorDatasource();
                    statistic.logError("Error while executing data source:" + datasourceId + " Params: " + datasourceParameters, e);
                }
            }

            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.SUCCESS, "");

        } catch (TimeoutException e) {
            // Only a timeout raises the error file count here and sets the shared timeout flag
            // that execute turns into a "Timeout." result.
            statistic.incErrorFiles();
            statistic.setTimeout();
            log.trace("Timeout: " + Thread.currentThread().getName());
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.TIMEOUT, e.getMessage());
            throw e;
        } catch (CancelTaskException cancelEx) {
            // Cancellation is logged per file but changes no counter.
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.CANCEL, cancelEx.getMessage());
            throw cancelEx;
        } catch (Exception e) {
            // Other failures store the stack trace text from ExceptionUtils.getStackTrace with
            // 4000 as its second argument. They are then rethrown into the discarded Future
            // without touching any counter here.
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.ERROR, ExceptionUtils.getStackTrace(e, 4000));
            throw e;
        } finally {
            log.trace("Stop Thread: " + Thread.currentThread().getName() + ". File to uncompress: " + wfFileDto.getFileName());
        }
    }
}
