/*
 * Scheduled task that compresses the archived files of one document class created within a date
 * range. execute validates the parameters, fetches the uncompressed files and submits one
 * runThread job per file to a fixed-size pool. It then blocks in logProgression, polling once a
 * second for cancellation and logging progress until the pool drains. Each job compresses its
 * file, optionally runs a data source for it and writes a status row. All jobs share one
 * statistics object, which execute reads for the returned summary, including the timeout flag a
 * job can set.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@ScheduledTask
public class ArchiveCompressionTask {

	private static final Logger log = LoggerFactory.getLogger(ArchiveCompressionTask.class);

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
            // Registers the task as cancelable. The parameter ids match the names of execute's
            // @Param arguments, logInterval defaults to one, and only the two data source
            // parameters are optional.
            builder.id("tools.archive-compression-task").name("tools.archive-compression-task.name")
                            .description("tools.archive-compression-task.desc").category(Categories.TOOLS).cancelable()
                            .parameter()
                            .id("docClassName")
                            .name("tools.archive-compression-task.docClassName.name")
                            .description("tools.archive-compression-task.docClassName.desc")
                            .type(Types.STRING)
                            .create()
                            .parameter()
                            .id("fromFileCreationDate")
                            .name("tools.archive-compression-task.fromFileCreationDate.name")
                            .description("tools.archive-compression-task.fromFileCreationDate.desc")
                            .type(Types.DATE)
                            .create()
                            .parameter()
                            .id("toFileCreationDate")
                            .name("tools.archive-compression-task.toFileCreationDate.name")
                            .description("tools.archive-compression-task.toFileCreationDate.desc")
                            .type(Types.DATE)
                            .create()
                            .parameter().id("nThreads")
                            .name("tools.archive-compression-task.nThreads.name")
                            .description("tools.archive-compression-task.nThreads.desc")
                            .type(Types.INTEGER)
                            .create()
                            .parameter()
                            .id("logInterval")
                            .name("tools.archive-compression-task.logInterval.name")
                            .description("tools.archive-compression-task.logInterval.desc")
                            .type(Types.INTEGER)
                            .defaultValue(1L)
                            .create()
                            .parameter()
                            .id("disableScheduledTaskAfterFirstRun")
                            .name("tools.archive-compression-task.disableScheduledTaskAfterFirstRun.name")
                            .description("tools.archive-compression-task.disableScheduledTaskAfterFirstRun.desc")
                            .type(Types.BOOLEAN)
                            .create()
                            .parameter()
                            .id("datasourceId")
                            .name("tools.archive-compression-task.datasource-id.name")
                            .description("tools.archive-compression-task.datasource-id.desc")
                            .type(Types.STRING)
                            .optional()
                            .create()
                            .parameter()
                            .id("datasourceParameters")
                            .name("tools.archive-compression-task.datasource-parameters.name")
                            .description("tools.archive-compression-task.datasource-parameters.desc")
                            .type(Types.STRING)
                            .optional()
                            .create();
	}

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
		CompressionDecompressionTaskStatistics statistic = new CompressionDecompressionTaskStatistics(taskLog);

		try {
			// Validated before the pool is created, since Executors.newFixedThreadPool throws for
			// a thread count below one.
			validationParams.validNThreads(nThreads);
			ExecutorService executorService = Executors.newFixedThreadPool(nThreads.intValue());
			validationParams.validDateRange(fromFileCreationDate, toFileCreationDate);
			try {
				DocumentClass docClass = docClassService.getDocumentClass(docClassName.trim(),new String[0]);
				if (docClass == null) {
					throw new IllegalArgumentException("Document class " + docClassName + "don't exist");
				}
				// The window runs from one millisecond before the midnight that opens the from-day
				// to the midnight that ends the to-day, so both end days fall inside it whole. A
				// single-day range spans that day plus the millisecond before it.
				Date startDate = fromFileCreationDate.toLocalDateTime(LocalTime.MIDNIGHT).minusMillis(1).toDate();
				Date endDate = toFileCreationDate.toLocalDateTime(LocalTime.MIDNIGHT).plusDays(1).toDate();

				List<WfFile> filesToCompress = documentArchiveService.findUncompressedFiles(docClass.getId(), startDate, endDate);

				taskLog.debug("Found :" + filesToCompress.size() + " files");
				statistic.setToProcessedFiles(filesToCompress.size());

				// Each file becomes one pool job; the parallel stream only speeds up submission,
				// so jobs need not start in list order. The returned Futures are dropped, so an
				// exception rethrown by runThread stays inside its Future and never reaches
				// execute. A timeout reaches execute only through the statistics flag.
				filesToCompress.parallelStream().forEach(wfFile -> executorService
                                    .submit(() -> runThread(statistic, wfFile, cancelationHandler, scheduledTaskInfo, datasourceId, datasourceParameters)));

				// shutdown accepts no new jobs but lets queued ones finish, so isTerminated can
				// turn true and end the wait loop in logProgression.
				executorService.shutdown();
				logProgression(cancelationHandler, executorService, statistic, logInterval);

				// Skipped when cancellation aborts the wait.
				if (disableScheduledTaskAfterFirstRun) {
					ScheduledTaskUtil.inactiveScheduledTask(scheduledTaskInfo.getId());
				}

			} finally {
				// When an exception leaves before shutdown, shutdownNow interrupts running jobs
				// and drops queued ones.
				if (!executorService.isShutdown()) {
					executorService.shutdownNow();
				}
			}
		} catch (CancelTaskException cTE) {
			taskLog.debug("Cancel By user");
			return "Cancel By user. " + statistic.summary();

		} catch (Exception e) {
			taskLog.error("ERROR",e);
			throw e;
		} finally {
			taskLog.debug("All files to encrypted: " + statistic.getToProcessedFiles());
			taskLog.debug("Error Files: " + statistic.getErrorFiles());
			taskLog.debug("Success encrypted files: " + statistic.getSuccessProcessedFile());
			taskLog.debug("Not processed:  " + statistic.getNotProcessedCount());
			taskLog.debug("Data source errors: " + statistic.getDatasourceErrors());
			taskLog.debug("End task: " + scheduledTaskInfo.getName());

			// A return inside finally wins over every exit above it. Once any job has timed out,
			// this message replaces the cancel message and any exception being rethrown.
			if (statistic.isTimeout()) {
				taskLog.debug("Timeout");
				return "Timeout. " + statistic.summary();
			}
		}
		return statistic.summary();
	}

	private void logProgression(CancelationHandler cancelationHandler, ExecutorService executorService,
			CompressionDecompressionTaskStatistics statistic, Long logInterval) {
		try {
			// A missing or zero interval falls back to one, and a negative one is used by its
			// absolute value, so the counter below can always reach it.
			if (logInterval == null || logInterval == 0) {
				logInterval = 1L;
			}
			// Baseline for spotting change: a summary is logged only when the not-processed count
			// has moved since the last log.
			Long notProcessedCount = statistic.getNotProcessedCount();

			Long interval = Math.abs(logInterval);
			Long intervalCounter = 0L;
			// Each pass checks cancellation and then sleeps one second, so logInterval counts
			// seconds. With 5, the count is compared every fifth pass, about every five seconds.
			while (!executorService.isTerminated()) {

				ExceptionUtils.checkTaskCancellation(cancelationHandler);

				Thread.sleep(1000);
				if ((++intervalCounter).equals(interval)) {
					intervalCounter = 0L;
					if (notProcessedCount.longValue() != statistic.getNotProcessedCount()) {
						statistic.logDebug(statistic.summary());
						notProcessedCount = statistic.getNotProcessedCount();
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait early and returns normally, so execute goes on without
			// waiting for the pool to finish.
			log.warn("Sleep: " + logInterval + "ms", e);
		}
	}

    @SneakyThrows
    private void runThread(CompressionDecompressionTaskStatistics statistic,
                           WfFile wfFile,
                           CancelationHandler cancelationHandler,
                           ScheduledTaskInstanceInfo scheduledTaskInfo,
                           String datasourceId,
                           String datasourceParameters) {
        // Only the id and the system file name are copied; this DTO is what the data source and
        // the task log receive.
        WfFileDto wfFileDto = WfFileDto.builder()
                .id(wfFile.getId())
                .systemFileName(wfFile.getSystemFileName())
                .build();
        try {
            log.trace("Start Thread: " + Thread.currentThread().getName() + ". File to compress: " + wfFile.getFileName());
            // Checked before compressing, so jobs still queued after a cancellation write a CANCEL
            // row instead of compressing their file.
            ExceptionUtils.checkTaskCancellation(cancelationHandler);
            fileArchiver.compressFile(wfFile.getId());
            // Success is counted as soon as compression returns, before the data source runs. A
            // data source failure therefore adds to the data source errors, but the file stays
            // counted as compressed and is still logged as SUCCESS.
            statistic.incSuccessProcessedFile();

            // isAllBlank treats a null, empty or whitespace id as no data source.
            if (!StringUtils.isAllBlank(datasourceId)) {
                try {
                    ExecuteDataSource.execute(datasourceId, datasourceParameters, wfFileDto, scheduledTaskInfo);
                } catch (Exception e) {
                    statistic.incErrorDatasource();
                    statistic.logError("Error while executing data source:" + datasourceId + " Params: "
                            + datasourceParameters, e);
                }
            }

            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.SUCCESS, "");

        } catch (TimeoutException e) {
            statistic.incErrorFiles();
            statistic.setTimeout();
            log.trace("Timeout: " + Thread.currentThread().getName());
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.TIMEOUT, e.getMessage());
            throw e;

        } catch (CancelTaskException cancelEx) {
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.CANCEL, cancelEx.getMessage());
            throw cancelEx;

        } catch (Exception e) {
            // Any other failure stores the stack trace as cut to 4000 by
            // ExceptionUtils.getStackTrace.
            taskLogService.saveLogDecryption(scheduledTaskInfo, wfFileDto, TaskStatus.ERROR, ExceptionUtils.getStackTrace(e, 4000));
            throw e;

        } finally {
            log.trace("Stop Thread: " + Thread.currentThread().getName() + ". File to compress: " + wfFileDto.getFileName());
        }
    }
}
