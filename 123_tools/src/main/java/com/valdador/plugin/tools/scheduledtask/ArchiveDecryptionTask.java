/*
 * Decrypts the encrypted archive files of one document class whose creation dates fall in a given
 * range, as a cancelable scheduled task. execute validates the parameters, pages through the
 * encrypted files in id order 1000 at a time, and submits each file to a fixed thread pool. There
 * runThread checks timeout and cancellation, calls decryptFile, optionally runs a data source and
 * writes a per-file status log. After all batches are queued the pool is shut down, and
 * logProgression polls once a second until every task has ended, logging progress and checking for
 * cancellation. One statistics object is shared by all workers and builds the text that execute
 * returns.
 */
package com.valdador.plugin.tools.scheduledtask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.exception.CancelTaskException;
import com.valdador.plugin.tools.exception.TimeoutException;
import com.valdador.plugin.tools.exception.util.ExceptionUtils;
import com.valdador.plugin.tools.json.util.JsonConverter;
import com.valdador.plugin.tools.scheduledtask.db.service.EncryptionDecryptionTaskLogService;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.plugin.tools.scheduledtask.type.TaskStatus;
import com.valdador.plugin.tools.scheduledtask.util.EncryptionDecryptionTaskConfig;
import com.valdador.plugin.tools.scheduledtask.util.EncryptionDecryptionTaskStatistics;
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
import com.valdador.pwfl.archive.FileCipherService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring binds transactions to the calling thread, so work done inside the pool threads does not
 * join the transaction opened for execute.
 */
@ScheduledTask
@Transactional
public class ArchiveDecryptionTask {

    /**
     * Class logger used for per-thread trace lines and warnings; run results go to the taskLog
     * passed into execute.
     */
    private static final Logger log = LoggerFactory.getLogger(ArchiveDecryptionTask.class);

    /**
     * Stores one status row per file (SUCCESS, TIMEOUT, CANCEL or ERROR) from runThread.
     */
    @Autowired
    private EncryptionDecryptionTaskLogService taskLogService;

    @Autowired
    private FileCipherService fileCipherService;

    @Autowired
    private DocumentClassService docClassService;

    @Autowired
    private DocumentArchiveService documentArchiveService;

    /**
     * Checks the thread count, date range and document class before any file is fetched.
     */
    @Autowired
    private Validation validationParams;

    /**
     * Registers the task under its id with message keys, marks it cancelable, and declares ten
     * parameters whose ids match execute's parameter names; logInterval defaults to 1, and only
     * jsonIndexMapping, datasourceId and datasourceParameters are marked optional.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("tools.archive-decryption-task").name("tools.archive-decryption-task.name")
                .description("tools.archive-decryption-task.desc").category(Categories.TOOLS).cancelable()
                .parameter()
                    .id("docClassName")
                    .name("tools.archive-decryption-task.docClassName.name")
                    .description("tools.archive-decryption-task.docClassName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fromFileCreationDate")
                    .name("tools.archive-decryption-task.fromFileCreationDate.name")
                    .description("tools.archive-decryption-task.fromFileCreationDate.desc")
                    .type(Types.DATE)
                    .create()
                .parameter()
                    .id("toFileCreationDate")
                    .name("tools.archive-decryption-task.toFileCreationDate.name")
                    .description("tools.archive-decryption-task.toFileCreationDate.desc")
                    .type(Types.DATE)
                    .create()
                .parameter()
                    .id("maximumRunningTime")
                    .name("tools.archive-decryption-task.maximumRunningTime.name")
                    .description("tools.archive-decryption-task.maximumRunningTime.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("nThreads")
                    .name("tools.archive-decryption-task.nThreads.name")
                    .description("tools.archive-decryption-task.nThreads.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("logInterval")
                    .name("tools.archive-decryption-task.logInterval.name")
                    .description("tools.archive-decryption-task.logInterval.desc")
                    .type(Types.INTEGER)
                    .defaultValue(1L)
                    .create()
                .parameter()
                    .id("disableScheduledTaskAfterFirstRun")
                    .name("tools.archive-decryption-task.disableScheduledTaskAfterFirstRun.name")
                    .description("tools.archive-decryption-task.disableScheduledTaskAfterFirstRun.desc")
                    .type(Types.BOOLEAN)
                    .create()
                .parameter()
                    .id("jsonIndexMapping")
                    .name("tools.archive-decryption-task.jsonIndexMapping.name")
                    .description("tools.archive-decryption-task.jsonIndexMapping.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("datasourceId")
                    .name("tools.archive-decryption-task.datasource-id.name")
                    .description("tools.archive-decryption-task.datasource-id.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("datasourceParameters")
                    .name("tools.archive-decryption-task.datasource-parameters.name")
                    .description("tools.archive-decryption-task.datasource-parameters.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    /**
     * Returns the statistics summary, prefixed with "Cancel By user." when a CancelTaskException
     * reaches this method, or "Timeout." when any worker hit the time limit; other exceptions are
     * logged to taskLog and rethrown.
     */
    public String execute(@Param String docClassName,
                          @Param LocalDate fromFileCreationDate,
                          @Param LocalDate toFileCreationDate,
                          @Param Long maximumRunningTime,
                          @Param Long nThreads,
                          @Param Long logInterval,
                          @Param boolean disableScheduledTaskAfterFirstRun,
                          @Param String jsonIndexMapping,
                          @Param String datasourceId,
                          @Param String datasourceParameters,
                          ScheduledTaskInstanceInfo scheduledTaskInfo,
                          CancelationHandler cancelationHandler,
                          org.apache.log4j.Logger taskLog) {
        taskLog.debug("Start task: " + scheduledTaskInfo.getName());
        EncryptionDecryptionTaskStatistics statistic = new EncryptionDecryptionTaskStatistics(taskLog);
        try {
            Map<String, String> indexesToUpdate = StringUtils.isBlank(jsonIndexMapping) ? new HashMap<>() : JsonConverter.convertJsonToMap(jsonIndexMapping);
            // nThreads is validated before it sizes the pool; Executors.newFixedThreadPool rejects
            // values below 1, and intValue would fail on null.
            validationParams.validNThreads(nThreads);
            final ExecutorService executorService = Executors.newFixedThreadPool(nThreads.intValue());
            validationParams.validDateRange(fromFileCreationDate, toFileCreationDate);

            try {

                // The name is trimmed before lookup, and a missing class aborts the run before any
                // batch is fetched.
                DocumentClass docClass = docClassService.getDocumentClass(docClassName.trim(), new String[0]);
                if (docClass == null) {
                    throw new IllegalArgumentException("Document class " + docClassName + "don't exist");
                }
                // The config carries the start date and maximumRunningTime that every worker
                // compares against in its timeout check.
                EncryptionDecryptionTaskConfig config = new EncryptionDecryptionTaskConfig(docClass, maximumRunningTime);

                validationParams.validDocumentClass(config);

                // Encrypted files are fetched in id-ordered batches until a batch comes back short
                boolean filesToDecrypt = true;
                // Keyset cursor: it starts at 0 and then holds the highest id of the previous
                // batch, which is passed to the next query.
                long lastFileId = 0L;
                final int filePackageLimit = 1000;
                while (filesToDecrypt) {
                    // Reset on each round; only a full batch turns it back on.
                    filesToDecrypt = false;

                    // Sorting ascending by id makes the last element the highest id, which the
                    // cursor update below depends on.
                    List<WfFileDto> filesToDecrypted = documentArchiveService.findEncryptedFiles(docClass.getId(), fromFileCreationDate.toDate(), toFileCreationDate.toDate(), lastFileId, filePackageLimit).stream()
                            .map(WfFileDto::new)
                            .sorted(Comparator.comparing(WfFileDto::getId))
                            .collect(Collectors.toList());
                    // Called once per batch with that batch's size.
                    statistic.setToProcessedFiles(filesToDecrypted.size());
                    taskLog.debug("Found :" + filesToDecrypted.size() + " files");
                    // The parallel stream only spreads out the submit calls, so tasks are queued
                    // in no fixed order; the pool's queue is unbounded, so every batch is queued
                    // before progress logging starts.
                    filesToDecrypted.parallelStream().forEach(wfFile -> executorService.submit(() -> {
                        runThread(config, statistic, wfFile, cancelationHandler, scheduledTaskInfo, datasourceId, datasourceParameters, taskLog);
                    }));

                    // Nothing to submit, and get(size - 1) would throw on an empty list.
                    if (filesToDecrypted.isEmpty()) {
                        break;
                    }
                    // Example: a batch of 1000 files ending at id 2040 sets the cursor to 2040 and
                    // loops; a batch of 999 ends the loop without another query.
                    lastFileId = filesToDecrypted.get(filesToDecrypted.size() - 1).getId();
                    if (filesToDecrypted.size() >= filePackageLimit) {
                        filesToDecrypt = true;
                    }
                }

                // Stops new submissions but lets queued tasks finish; logProgression then waits
                // for them to terminate.
                executorService.shutdown();
                // Blocks until every task is done; a cancellation it detects propagates as
                // CancelTaskException to the handler below.
                logProgression(cancelationHandler, executorService, statistic, logInterval);
                if (disableScheduledTaskAfterFirstRun) {
                    // Reached only after the wait returns normally, so a cancelled or failed run
                    // leaves the task active.
                    ScheduledTaskUtil.inactiveScheduledTask(scheduledTaskInfo.getId());
                }
            } finally {
                // True only when an exception skipped shutdown(), for example during the class
                // lookup or batching; shutdownNow interrupts running workers and drops queued
                // ones.
                if (!executorService.isShutdown()) {
                    executorService.shutdownNow();
                }
            }
        } catch (CancelTaskException cTE) {
            taskLog.debug("Cancel By user");
            // Cancellation is reported as a normal result with the counts so far, not as a
            // failure.
            return "Cancel By user. " + statistic.summary();
        } catch (Exception e) {
            // Rethrown so the scheduler sees the failure; the finally block still writes the
            // counts.
            taskLog.error("ERROR", e);
            throw e;
        } finally {
            // Runs on every exit path, including cancellation and rethrown errors.
            taskLog.debug("All files to decrypted: " + statistic.getToProcessedFiles());
            taskLog.debug("Error Files: " + statistic.getErrorFiles());
            taskLog.debug("Success decrypted files: " + statistic.getSuccessProcessedFile());
            taskLog.debug("Not processed:  " + statistic.getNotProcessedCount());
            taskLog.debug("Data source errors: " + statistic.getDatasourceErrors());
            taskLog.debug("End task: " + scheduledTaskInfo.getName());

        }

        // Set by any worker that caught TimeoutException. That exception ends up in a discarded
        // Future, so this flag is the only way the timeout reaches here.
        if (statistic.isTimeout()) {
            taskLog.debug("Timeout");
            return "Timeout. " + statistic.summary();
        }
        return statistic.summary();
    }

    /**
     * Polls the pool once a second until it terminates, checking cancellation on each pass and
     * logging the summary every logInterval seconds.
     */
    private void logProgression(final CancelationHandler cancelationHandler, final ExecutorService executorService, final EncryptionDecryptionTaskStatistics statistic, Long logInterval) {
        try {
            // Null or zero would make the interval unreachable for a counter that starts at 1, so
            // both fall back to 1; negative values are made positive below.
            if (logInterval == null || logInterval == 0) {
                logInterval = 1L;
            }
            Long notProcessedCount = statistic.getNotProcessedCount();
            Long interval = Math.abs(logInterval);
            Long intervalCounter = 0l;
            while (!executorService.isTerminated()) {
                ExceptionUtils.checkTaskCancellation(cancelationHandler);
                Thread.sleep(1000);
                // Example: with interval 5 the counter reaches 5 after five sleeps and resets to
                // 0, and the summary is logged only if the not-processed count changed since the
                // last log.
                if ((++intervalCounter).equals(interval)) {
                    intervalCounter = 0L;
                    if (notProcessedCount.longValue() != statistic.getNotProcessedCount()) {
                        statistic.logDebug(statistic.summary());
                        notProcessedCount = statistic.getNotProcessedCount();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and execute continues with the remaining steps.
            log.warn("Sleep: " + logInterval + "ms", e);
        }
    }

    @SneakyThrows
    private void runThread(EncryptionDecryptionTaskConfig config,
                           EncryptionDecryptionTaskStatistics statistic,
                           WfFileDto wfFileDto,
                           CancelationHandler cancelationHandler,
                           ScheduledTaskInstanceInfo scheduledTaskInfo,
                           String datasourceId,
                           String datasourceParameters,
                           org.apache.log4j.Logger taskLog) {
        try {
            log.trace("Start Thread: " + Thread.currentThread().getName() + ". File decryption: " + wfFileDto.getFileName());
            // The timeout check comes first, so files still queued after the limit are skipped;
            // each such task throws and logs its own TIMEOUT.
            ExceptionUtils.checkIsTimeout(config.getStartedDate(), config.getMaximumRunningTime().intValue());
            ExceptionUtils.checkTaskCancellation(cancelationHandler);
            decryptFile(statistic, wfFileDto, cancelationHandler);
            // With a single argument isAllBlank is just a blank check. A data source failure is
            // counted and logged, but the file is still recorded as SUCCESS.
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
            // Marks the whole run as timed out so execute prefixes its result.
            statistic.setTimeout();
            log.trace("Timeout: " + Thread.currentThread().getName());
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.TIMEOUT, e.getMessage());
            throw e;
        } catch (CancelTaskException cancelEx) {
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.CANCEL, cancelEx.getMessage());
            throw cancelEx;
        } catch (Exception e) {
            // The stack trace is stored through getStackTrace with a bound of 4000.
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.ERROR, ExceptionUtils.getStackTrace(e, 4000));
            throw e;
        } finally {
            log.trace("Stop Thread: " + Thread.currentThread().getName() + ". File decryption: " + wfFileDto.getFileName());
        }
    }

    /**
     * Decrypts one file by id and updates the success or error counters.
     */
    private void decryptFile(EncryptionDecryptionTaskStatistics statistic, WfFileDto wfFileDto,
                             CancelationHandler cancelationHandler) {
        try {
            ExceptionUtils.checkTaskCancellation(cancelationHandler);
            fileCipherService.decryptFile(wfFileDto.getId());
            // Counted as a success before any data source runs, so a later data source error does
            // not reduce this count.
            statistic.incSuccessProcessedFile();
        } catch (Exception e) {
            statistic.incErrorFiles();
            statistic.logError(e.getMessage(), e);
            // Every failure, including a cancellation found by the check above, is rethrown
            // wrapped in RuntimeException, so runThread records it under ERROR rather than CANCEL.
            throw new RuntimeException(e);
        }
    }
}
