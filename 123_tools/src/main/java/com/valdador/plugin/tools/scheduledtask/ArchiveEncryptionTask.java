/*
 * Encrypts, per document class, the archived files created within a date range that are not yet
 * encrypted, as a cancelable scheduled task. execute pages through the files in id order, 1000 per
 * query, and hands each file to a fixed thread pool whose workers run runThread. runThread checks
 * the time limit and cancellation, then encrypts through encryptFile, optionally runs a data
 * source, and writes one task-log row per file. All workers share one statistics object, which
 * logProgression reads while it waits for the pool to finish and which execute turns into the
 * returned summary.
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
 * Spring binds transactions to the calling thread, so work done on the pool threads does not run
 * inside any transaction opened for execute.
 */
@Transactional
@ScheduledTask
public class ArchiveEncryptionTask {
	/**
	 * Used only for trace and warning output; messages meant for the task run go through the
	 * taskLog passed to execute or through the statistics object.
	 */
	private static final Logger log = LoggerFactory.getLogger(ArchiveEncryptionTask.class);
	
	/**
	 * Called from every worker thread to store the per-file outcome row.
	 */
	@Autowired
	private EncryptionDecryptionTaskLogService taskLogService;
	@Autowired
	private FileCipherService fileCipherService;
	@Autowired
	private DocumentClassService docClassService;
	@Autowired
	private DocumentArchiveService documentArchiveService;
	@Autowired
	private Validation validationParams;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("tools.archive-encryption-task")
			.name("tools.archive-encryption-task.name")
			.description("tools.archive-encryption-task.desc")
			.category(Categories.TOOLS)
			.cancelable()
			.parameter()
				.id("docClassName")
				.name("tools.archive-encryption-task.docClassName.name")
				.description("tools.archive-encryption-task.docClassName.desc")
				.type(Types.STRING)
			.create()
			.parameter()
				.id("fromFileCreationDate")
				.name("tools.archive-encryption-task.fromFileCreationDate.name")
				.description("tools.archive-encryption-task.fromFileCreationDate.desc")
				.type(Types.DATE)
			.create()
			.parameter()
				.id("toFileCreationDate")
				.name("tools.archive-encryption-task.toFileCreationDate.name")
				.description("tools.archive-encryption-task.toFileCreationDate.desc")
				.type(Types.DATE)
			.create()
			.parameter()
				.id("maximumRunningTime")
				.name("tools.archive-encryption-task.maximumRunningTime.name")
				.description("tools.archive-encryption-task.maximumRunningTime.desc")
				.type(Types.INTEGER)
				.create()
			.parameter()
				.id("nThreads")
				.name("tools.archive-encryption-task.nThreads.name")
				.description("tools.archive-encryption-task.nThreads.desc")
				.type(Types.INTEGER)
				.create()
			.parameter()
				.id("logInterval")
				.name("tools.archive-encryption-task.logInterval.name")
				.description("tools.archive-encryption-task.logInterval.desc")
				.type(Types.INTEGER)
				.defaultValue(1L)
				.create()
			.parameter()
				.id("disableScheduledTaskAfterFirstRun")
				.name("tools.archive-encryption-task.disableScheduledTaskAfterFirstRun.name")
				.description("tools.archive-encryption-task.disableScheduledTaskAfterFirstRun.desc")
				.type(Types.BOOLEAN)
				.create()
			.parameter()
				.id("jsonIndexMapping")
				.name("tools.archive-encryption-task.jsonIndexMapping.name")
				.description("tools.archive-encryption-task.jsonIndexMapping.desc")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("datasourceId")
				.name("tools.archive-encryption-task.datasource-id.name")
				.description("tools.archive-encryption-task.datasource-id.desc")
				.type(Types.STRING)
				.optional()
				.create()			
			.parameter()
				.id("datasourceParameters")
				.name("tools.archive-encryption-task.datasource-parameters.name")
				.description("tools.archive-encryption-task.datasource-parameters.desc")
				.type(Types.STRING)
				.optional()
				.create();
	}
	
	/**
	 * Returns the statistics summary text, prefixed with "Cancel By user." or "Timeout." in those
	 * cases; other exceptions are logged and rethrown.
	 */
	public String execute(
			@Param String docClassName,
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
		// Shared by the submitting thread, every worker and logProgression, so it carries every
		// count and message across threads.
		EncryptionDecryptionTaskStatistics statistic = new EncryptionDecryptionTaskStatistics(taskLog);
		try {
			@SuppressWarnings("unused")
			Map<String, String> indexesToUpdate = StringUtils.isBlank(jsonIndexMapping) ? new HashMap<String, String>() : JsonConverter.convertJsonToMap(jsonIndexMapping);
			validationParams.validNThreads(nThreads);
			// The pool size comes straight from nThreads, so it must pass validNThreads first.
			ExecutorService executorService = Executors.newFixedThreadPool(nThreads.intValue());
			validationParams.validDateRange(fromFileCreationDate, toFileCreationDate);
			
			try {
				// The name is trimmed before lookup, but the error message below shows it
				// untrimmed.
				DocumentClass docClass = docClassService.getDocumentClass(docClassName.trim());
				if (docClass == null) {
					throw new IllegalArgumentException("Document class " + docClassName + "don't exist");
				}
				
				// Captures the document class and the running-time limit that each worker checks
				// against the config's start date.
				EncryptionDecryptionTaskConfig config = new EncryptionDecryptionTaskConfig(docClass, maximumRunningTime);
				validationParams.validDocumentClass(config);
				
				// Paging cursor: after each package it holds the highest id seen and is passed to
				// the next query.
				long lastFileId = 0;
				int filePackageLimit = 1000;
				boolean filesToEncrypt = true;
				// files are fetched in packages ordered by id; a full package means more may follow
				while (filesToEncrypt) {
					// Reset each round; only a full package below turns it back on. For 2500
					// matching files the packages are 1000, 1000 and 500, and the short one ends
					// the loop; with exactly 1000 files one more empty query ends it.
					filesToEncrypt = false;
					// Sorting by id makes the last element the highest id, which the cursor update
					// relies on.
					List<WfFileDto> filesToEncrypted = documentArchiveService
							.findUnencryptedFiles(docClass.getId(), fromFileCreationDate.toDate(), toFileCreationDate.toDate(), lastFileId, filePackageLimit)
							.stream().map(wfFile -> new WfFileDto(wfFile)).sorted(Comparator.comparing(file -> file.getId()))
							.collect(Collectors.toList());
					
					statistic.setToProcessedFiles(filesToEncrypted.size());
					taskLog.debug("Found :" + filesToEncrypted.size() + " files");				
					// The parallel stream only submits, so the order in which files in a package
					// are queued is unspecified. The returned Future is not kept, so an exception
					// thrown in runThread stays inside it; outcomes reach execute only through
					// statistic.
					filesToEncrypted.parallelStream().forEach((wfFile) ->
						executorService.submit(() -> {
							runThread(config, statistic, wfFile, cancelationHandler, scheduledTaskInfo, datasourceId, datasourceParameters, taskLog);
						})
					);
					// An empty package leaves the cursor unchanged, but it is also short, so the
					// loop stops.
					if (!filesToEncrypted.isEmpty()) {
						lastFileId = filesToEncrypted.get(filesToEncrypted.size()-1).getId();
					}
					if (filesToEncrypted.size() >= filePackageLimit) {
						filesToEncrypt = true;
					}
				}
				
				// shutdown lets already queued files finish; logProgression then blocks until the
				// pool terminates.
				executorService.shutdown();
				logProgression(cancelationHandler, executorService, statistic, logInterval);
				if (disableScheduledTaskAfterFirstRun) {
					ScheduledTaskUtil.inactiveScheduledTask(scheduledTaskInfo.getId());
				}
			} finally {
				// Reached with a live pool only when something threw before shutdown();
				// shutdownNow then interrupts running workers and drops queued files.
				if (!executorService.isShutdown()) {
					executorService.shutdownNow();
				}
			}
		} catch (CancelTaskException cTE) {
			// A CancelTaskException that reaches here ends the task with a normal return carrying
			// the summary instead of a failure.
			taskLog.debug("Cancel By user");
			return "Cancel By user. " + statistic.summary();
		} catch (Exception e) {
			taskLog.error("ERROR", e);
			throw e;
		} finally {
			taskLog.debug("All files to encrypted: " + statistic.getToProcessedFiles());
			taskLog.debug("Error Files: " + statistic.getErrorFiles());
			taskLog.debug("Success encrypted files: " + statistic.getSuccessProcessedFile());
			taskLog.debug("Not processed:  " + statistic.getNotProcessedCount());
			taskLog.debug("Data source errors: " + statistic.getDatasourceErrors());
			taskLog.debug("End task: " + scheduledTaskInfo.getName());
			// Because this return sits in finally, a set timeout flag replaces the cancel message
			// and also discards any exception being rethrown.
			if (statistic.isTimeout()) {
				taskLog.debug("Timeout");
				return "Timeout. " + statistic.summary();
			}
		}
		return  statistic.summary();
	}
	
	/**
	 * Polls once per second until the pool terminates, checking cancellation on every pass and
	 * writing a summary every logInterval seconds. An interrupt while sleeping ends the wait early
	 * without rethrowing.
	 */
	private void logProgression(CancelationHandler cancelationHandler, ExecutorService executorService, EncryptionDecryptionTaskStatistics statistic, Long logInterval) {
		try {
			// Null or zero would mean a summary never comes due, so both fall back to one second.
			if (logInterval == null || logInterval == 0) {
				logInterval = 1L;
			}
			Long notProcessedCount = statistic.getNotProcessedCount();
			// Negative values are used by magnitude: -3 logs every third second.
			Long interval = Math.abs(logInterval);
			Long intervalCounter = 0L;
			while (!executorService.isTerminated()) {
				ExceptionUtils.checkTaskCancellation(cancelationHandler);
				Thread.sleep(1000);
				// With interval 5 the counter reaches 5 after five sleeps, resets to 0, and the
				// count comparison runs.
				if (++intervalCounter == interval.longValue()) {
					intervalCounter = 0L;
					if (notProcessedCount != statistic.getNotProcessedCount()) {
						statistic.logDebug(statistic.summary());
						notProcessedCount =	statistic.getNotProcessedCount();
					}
				}
			}
		} catch (InterruptedException e) {
			log.warn("Sleep: " + logInterval + "ms", e);
		}
	}
	
	/**
	 * Lets the checked exceptions caught below be rethrown without declaring them.
	 */
	@SneakyThrows
	private void runThread(
			EncryptionDecryptionTaskConfig config,
			EncryptionDecryptionTaskStatistics statistic,
			WfFileDto wfFile,
			CancelationHandler cancelationHandler,
			ScheduledTaskInstanceInfo scheduledTaskInfo,
			String datasourceId,
			String datasourceParameters,
			org.apache.log4j.Logger taskLog) {
		try {

			log.trace("Start Thread: " + Thread.currentThread().getName() + ". File encryption: " + wfFile.getFileName());
			// Runs before any work, so once the limit has passed, a queued file is logged as
			// TIMEOUT and never encrypted.
			ExceptionUtils.checkIsTimeout(config.getStartedDate(), config.getMaximumRunningTime().intValue());
			ExceptionUtils.checkTaskCancellation(cancelationHandler);
			
			// Any failure here arrives as a RuntimeException, including a cancellation seen inside
			// encryptFile, so it is handled by the generic catch below and recorded as ERROR.
			encryptFile(statistic, wfFile, cancelationHandler);

			// A blank or null datasourceId skips the data source step.
			if (!StringUtils.isAllBlank(datasourceId)) {
				try {
					ExecuteDataSource.execute(datasourceId, datasourceParameters, wfFile, scheduledTaskInfo);
				} catch (Exception e) {
					// A data source failure is counted and logged but not rethrown, so the file
					// still gets a SUCCESS row below.
					statistic.incErrorDatasource();
					statistic.logError("Error while executing data source:" + datasourceId + " Params: " + datasourceParameters, e);
				}
			}
			
			taskLogService.saveLogEncryption(scheduledTaskInfo, wfFile, TaskStatus.SUCCESS, "");
		} catch (TimeoutException e) {
			// Sets the shared flag that execute reads in its finally block to pick the "Timeout."
			// result.
			statistic.setTimeout();
			log.trace("Timeout: " + Thread.currentThread().getName());
			taskLogService.saveLogEncryption(scheduledTaskInfo, wfFile, TaskStatus.TIMEOUT, e.getMessage());
			throw e;
		} catch (CancelTaskException cancelEx) {
			// The row records CANCEL before the exception is rethrown into the worker's discarded
			// Future.
			taskLogService.saveLogEncryption(scheduledTaskInfo, wfFile, TaskStatus.CANCEL, cancelEx.getMessage());
			throw cancelEx;
		} catch (Exception e) {
			taskLogService.saveLogEncryption(scheduledTaskInfo, wfFile, TaskStatus.ERROR, ExceptionUtils.getStackTrace(e, 4000));
			throw e;
		} finally {
			log.trace("Stop Thread: " + Thread.currentThread().getName() + ". File encryption: " + wfFile.getFileName());
		}
	}
	
	/**
	 * Counts the file as a success only after fileCipherService returns for its id.
	 */
	private void encryptFile(EncryptionDecryptionTaskStatistics statistic, WfFileDto wfFileDto, CancelationHandler cancelationHandler) {
		try {
			// A cancellation here happens before the cipher call, so a canceled file is left
			// untouched.
			ExceptionUtils.checkTaskCancellation(cancelationHandler);
			fileCipherService.encryptFile(wfFileDto.getId());
			statistic.incSuccessProcessedFile();
		} catch (Exception e) {
			// Every failure, cancellation included, counts as an error file and is rethrown
			// wrapped in a RuntimeException.
			statistic.incErrorFiles();
			statistic.logError(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}
}
