/*
 * Runs a scheduled task that finds the open activities of one activity definition in a process
 * definition. For each activity it runs a named data source and accepts the activity with the rows
 * the data source returns. The data source parameters come from a JSON string whose values are
 * resolved per activity, either from the activity context or through time placeholders. execute
 * validates the input, loads the activities and hands them to processActivities, which picks
 * inline, per-transaction or thread-pool processing from the execution mode. A single TaskSummary
 * is shared by every worker and counts the total, the successes and the errors. Cancellation is
 * checked before each activity and surfaces as TaskCanceledException, which execute turns into a
 * returned message instead of a failure.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.activity.common.AcceptActivityConfig;
import com.valdador.plugin.scheduldedtask.activity.common.AcceptanceExecutionMode;
import com.valdador.plugin.scheduldedtask.activity.common.MultipleValueSupport;
import com.valdador.plugin.scheduldedtask.activity.service.AcceptActivityService;
import com.valdador.plugin.scheduldedtask.exceptions.TaskCanceledException;
import com.valdador.plugin.scheduldedtask.exceptions.checker.ExceptionChecker;
import com.valdador.plugin.scheduldedtask.summary.TaskSummary;
import com.valdador.plugin.scheduldedtask.tools.JsonConverter;
import com.valdador.plugin.scheduldedtask.tools.PropertyInjector;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.transaction.support.TransactionWrapper;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@ScheduledTask
@ScheduledTaskScript(value = "scripts/accept-activity-with-data-source-form.js")
public class AcceptActivityWithDataSource {

	/**
	 * Upper bound on worker threads in parallel mode; processInParallel uses min(activity count,
	 * this), so 10 activities use 4 threads, 3 activities use 3, and 1 runs sequentially.
	 */
	private static final int DEFAULT_PARALLEL_THREADS = 4;

	@Autowired
	private AcceptActivityService acceptActivityService;
	@Autowired
	private DataSourceService dataSourceService;
	@Autowired
	private ActivityService activityService;

	@Define
	public void definition(final ScheduledTaskDefinitionBuilder builder) {
		builder.id("scheduledtask.accept-activity-with-data-source")
				.name("scheduledtask.accept-activity-with-data-source.name")
				.description("scheduledtask.accept-activity-with-data-source.desc")
				.category(Categories.PLUS_SCHEDULED_TASK)
				
				.cancelable()
				
				.parameter()
						.id("dsName")
						.name("scheduledtask.accept-activity-with-data-source.dsName.name")
						.description("scheduledtask.accept-activity-with-data-source.dsName.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("params")
						.name("scheduledtask.accept-activity-with-data-source.params.name")
						.description("scheduledtask.accept-activity-with-data-source.params.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("userName")
						.name("scheduledtask.accept-activity-with-data-source.userName.name")
						.description("scheduledtask.accept-activity-with-data-source.userName.desc")
						.type(Types.STRING)
						.optional()
						.create()
				.parameter()
						.id("processDefId")
						.name("scheduledtask.accept-activity-with-data-source.processDefId.name")
						.description("scheduledtask.accept-activity-with-data-source.processDefId.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("activityDefId")
						.name("scheduledtask.accept-activity-with-data-source.activityDefId.name")
						.description("scheduledtask.accept-activity-with-data-source.activityDefId.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("actionName")
						.name("scheduledtask.accept-activity-with-data-source.actionName.name")
						.description("scheduledtask.accept-activity-with-data-source.actionName.desc")
						.type(Types.STRING)
						.create()
				.parameter()
						.id("saveDataToActivity")
						.name("scheduledtask.accept-activity-with-data-source.saveDataToActivity.name")
						.description("scheduledtask.accept-activity-with-data-source.saveDataToActivity.desc")
						.type(Types.BOOLEAN)
						.defaultValue(true)
						.create()
				.parameter()
						.id("multipleValueHandling")
						.name("scheduledtask.accept-activity-with-data-source.multipleValueHandling.name")
						.description("scheduledtask.accept-activity-with-data-source.multipleValueHandling.desc")
						.type(Types.STRING)
						.defaultValue("BLOCK")
						.create()
				.parameter()
						.id("overwriteArray")
						.name("scheduledtask.accept-activity-with-data-source.overwriteArray.name")
						.description("scheduledtask.accept-activity-with-data-source.overwriteArray.desc")
						.type(Types.BOOLEAN)
						.defaultValue(true)
						.create()
				.parameter()
						.id("invokeValidators")
						.name("scheduledtask.accept-activity-with-data-source.invokeValidators.name")
						.description("scheduledtask.accept-activity-with-data-source.invokeValidators.desc")
						.type(Types.BOOLEAN)
						.defaultValue(false)
						.create()
				.parameter()
						.id("acceptanceExecutionMode")
						.name("scheduledtask.accept-activity-with-data-source.acceptanceExecutionMode.name")
						.description("scheduledtask.accept-activity-with-data-source.acceptanceExecutionMode.desc")
						.type(Types.STRING)
						.defaultValue(AcceptanceExecutionMode.SINGLE_TRANSACTION.name())
						.create();
	}

	/**
	 * Returns the summary text; a cancellation returns a "Cancel By user." message with partial
	 * counts, while any other exception is logged and rethrown, and the finally block logs the
	 * summary in every case.
	 */
	@SuppressWarnings("java:S107") // The scheduled task receives every parameter separately.
	public String execute(
			@Param String dsName,
			@Param String params,
			@Param String userName,
			@Param String processDefId,
			@Param String activityDefId,
			@Param String actionName,
			@Param String multipleValueHandling,
			@Param Boolean saveDataToActivity,
			@Param Boolean overwriteArray,
			@Param Boolean invokeValidators,
			@Param String acceptanceExecutionMode,
			ScheduledTaskInstanceInfo scheduledTaskInfo,
			CancelationHandler cancelationHandler,
			Logger taskLog) {
		
		taskLog.debug("Start task: " + scheduledTaskInfo.getName());
		// Created before the try so the cancel branch and the finally block can still report
		// counts gathered before a failure.
		TaskSummary taskSummary = new TaskSummary(taskLog);
		try {
			// Resolved before the parameter checks, so an unknown mode name fails first with
			// IllegalArgumentException from valueOf.
			AcceptanceExecutionMode executionMode = resolveAcceptanceExecutionMode(acceptanceExecutionMode);
			assertParameters(dsName, params, processDefId, activityDefId, multipleValueHandling);
			List<Activity> activities = acceptActivityService.getOpenActivities(userName, processDefId,
					activityDefId);
			// Total counts every found activity, but activities whose data source returns no rows
			// count as neither success nor error, so successes plus errors can be below the total.
			taskSummary.setTotal(activities.size());
			taskLog.debug("Found " + activities.size() + " activities");
			processActivities(activities, executionMode, DEFAULT_PARALLEL_THREADS, dsName, params, actionName,
					multipleValueHandling, saveDataToActivity, overwriteArray, invokeValidators, taskSummary,
					scheduledTaskInfo, cancelationHandler);
		} catch (TaskCanceledException cte) {
			taskLog.debug("Cancel By user");
			return "Cancel By user. " + taskSummary.summary();
		} catch (Exception e) {
			taskLog.error("ERROR:", e);
			throw e;
		} finally {
			taskLog.debug(taskSummary.summary());
			taskLog.debug("End task: " + scheduledTaskInfo.getName());
		}
		return taskSummary.summary();
	}

	/**
	 * A blank value falls back to SINGLE_TRANSACTION; other values are matched case-insensitively,
	 * so "parallel_multi_transaction" resolves to PARALLEL_MULTI_TRANSACTION, and an unknown name
	 * throws.
	 */
	private AcceptanceExecutionMode resolveAcceptanceExecutionMode(String acceptanceExecutionMode) {
		String mode = StringUtils.isBlank(acceptanceExecutionMode)
				? AcceptanceExecutionMode.SINGLE_TRANSACTION.name()
				: acceptanceExecutionMode;
		return AcceptanceExecutionMode.valueOf(mode.toUpperCase());
	}

	@SuppressWarnings("java:S107") // Accept activity requires the same set of input data as the scheduled task.
	private void processActivities(List<Activity> activities,
			AcceptanceExecutionMode executionMode,
			int parallelThreads,
			String dsName,
			String params,
			String actionName,
			String multipleValueHandling,
			Boolean saveDataToActivity,
			Boolean overwriteArray,
			Boolean invokeValidators,
			TaskSummary taskSummary,
			ScheduledTaskInstanceInfo scheduledTaskInfo,
			CancelationHandler cancelationHandler) {

		// The cancellation check runs at the start of each activity, so after a cancel no further
		// activity is begun, including in the parallel workers.
		Consumer<Activity> activityProcessor = activity -> {
			ExceptionChecker.checkTaskCancellation(cancelationHandler);
			Runnable acceptanceAction = () -> acceptActivityByDataSource(dsName, params, actionName,
					multipleValueHandling, saveDataToActivity, overwriteArray, invokeValidators, taskSummary, activity,
					scheduledTaskInfo);
			// SINGLE_TRANSACTION runs the acceptance directly in the caller's context; any other
			// mode gives each activity its own transaction.
			if (executionMode == AcceptanceExecutionMode.SINGLE_TRANSACTION) {
				acceptanceAction.run();
			} else {
				acceptActivityInNewTransaction(acceptanceAction);
			}
		};

		// Only PARALLEL_MULTI_TRANSACTION uses threads; every other mode walks the list in order
		// on the calling thread.
		if (executionMode == AcceptanceExecutionMode.PARALLEL_MULTI_TRANSACTION) {
			processInParallel(activities, activityProcessor, parallelThreads, taskSummary);
		} else {
			activities.forEach(activityProcessor);
		}
	}

	private void processInParallel(List<Activity> activities, Consumer<Activity> activityProcessor,
			int parallelThreads, TaskSummary taskSummary) {
		int threads = Math.min(activities.size(), parallelThreads);
		// With zero or one activity a pool brings nothing, so the work runs on the calling thread.
		if (threads <= 1) {
			activities.forEach(activityProcessor);
			return;
		}
		taskSummary.logDebug(
				"Processing " + activities.size() + " activities in parallel using " + threads + " threads");

		ExecutorService executor = Executors.newFixedThreadPool(threads, parallelThreadFactory());
		try {
			List<Future<?>> futures = new ArrayList<>(activities.size());
			for (Activity activity : activities) {
				// All activities are submitted before any result is awaited, so up to threads
				// activities run at once.
				futures.add(executor.submit(() -> activityProcessor.accept(activity)));
			}
			awaitCompletion(futures);
		} finally {
			// shutdownNow interrupts workers still running when awaitCompletion throws, for
			// example on cancellation, and releases the pool after a normal finish.
			executor.shutdownNow();
		}
	}

	/**
	 * Waits on the futures in submission order and stops at the first failing one, rethrowing it
	 * as a runtime exception, or as TaskCanceledException when that is anywhere in the cause
	 * chain.
	 */
	private void awaitCompletion(List<Future<?>> futures) {
		for (Future<?> future : futures) {
			try {
				future.get();
			} catch (ExecutionException e) {
				throw unwrapTaskCanceledException(e);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and reports the interruption as a cancellation, so
				// execute returns the cancel message rather than an error.
				Thread.currentThread().interrupt();
				throw new TaskCanceledException("Interrupted while accepting activities");
			}
		}
	}

	/**
	 * Each call creates its own counter, so every pool names its threads accept-activity-ds-1, -2
	 * and so on; daemon threads do not keep the JVM alive if a worker hangs.
	 */
	private ThreadFactory parallelThreadFactory() {
		AtomicInteger counter = new AtomicInteger(1);
		return runnable -> {
			Thread thread = new Thread(runnable,
					"accept-activity-ds-" + counter.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		};
	}

	/**
	 * Runs the action inside doInSharkTransaction and ignores the transaction handle it receives.
	 */
	private void acceptActivityInNewTransaction(Runnable acceptanceAction) {
		TransactionWrapper.get().doInSharkTransaction(sharkTransaction -> acceptanceAction.run(),
				3);
	}

	/**
	 * Walks the cause chain and returns the first TaskCanceledException, e.g. an
	 * ExecutionException wrapping one yields the cancellation itself; otherwise a checked
	 * exception such as ExecutionException is wrapped in RuntimeException.
	 */
	private RuntimeException unwrapTaskCanceledException(Exception exception) {
		for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
			if (cause instanceof TaskCanceledException) {
				return (TaskCanceledException) cause;
			}
		}
		if (exception instanceof RuntimeException) {
			return (RuntimeException) exception;
		}
		return new RuntimeException(exception);
	}

	private void assertParameters(String dsName, String params, String processDefId, String activityDefId,
			String multipleValueHandling) {
		// Assert.isTrue throws IllegalArgumentException with the given message; userName is not
		// checked because it is optional.
		Assert.isTrue(StringUtils.isNotBlank(dsName), "The parameter dsName cannot be empty");
		Assert.isTrue(StringUtils.isNotBlank(params), "The parameter params cannot be empty");
		Assert.isTrue(StringUtils.isNotBlank(processDefId), "The parameter processDefId cannot be empty");
		Assert.isTrue(StringUtils.isNotBlank(activityDefId), "The parameter activityDefId cannot be empty");
		Assert.isTrue(StringUtils.isNotBlank(multipleValueHandling),
				"The parameter multipleValueHandling cannot be empty");
	}

	/**
	 * Handles one activity; every exception is caught and counted as an error, so one failing
	 * activity never stops the others.
	 */
	@SuppressWarnings({ "java:S107", "java:S2139" }) // Accept activity requires the same set of input data as the scheduled task. True - catch exception and not rethrow.
	private void acceptActivityByDataSource(String dsName, String params,
			String actionName,
			String multipleValueHandling,
			Boolean saveDataToActivity,
			Boolean overwriteArray,
			Boolean invokeValidators,
			TaskSummary taskSummary,
			Activity activity,
			ScheduledTaskInstanceInfo scheduledTaskInfo) {
		String activityId = activity.getActivityId();
		String processId = activity.getProcessId();
		try {
			// Parsed anew for each activity because replaceAll below rewrites the map in place
			// with activity-specific values.
			Map<String, String> paramsMap = JsonConverter.convertJsonToMap(params);
			Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
			// A value starting with "@" names an activity context variable, e.g. "@orderId"
			// becomes activityContext.get("orderId").toString(); a missing variable raises
			// NullPointerException, which the catch below counts as an error. Other values go
			// through time placeholder injection.
			paramsMap.replaceAll((key, value) -> value.startsWith("@") ?
					activityContext.get(value.substring(1)).toString() :
					injectProperty(value, scheduledTaskInfo));
			DataSourceInstance dataSource = dataSourceService.getDataSource(dsName);

			List<Map<String, Object>> data = dataSource.execute(paramsMap, null).getData();
			taskSummary.logDebug(data.size() + " results have been returned from database for the task with id " + activityId);

			// An empty result leaves the activity open and changes neither the success nor the
			// error count.
			if (!data.isEmpty()) {
				AcceptActivityConfig acceptActivityConfig = AcceptActivityConfig.builder()
						.actionName(actionName)
						.activityId(activityId)
						.multipleValueSupport(MultipleValueSupport.valueOf(multipleValueHandling.toUpperCase()))
						.newValues(data)
						.overwriteArray(overwriteArray)
						.processId(processId)
						.saveDataToActivity(saveDataToActivity)
						.ignoreValidators(!invokeValidators)
						.build();
				acceptActivityService.acceptActivityWithData(acceptActivityConfig);
				taskSummary.incrementSuccess();
				taskSummary.logDebug("Activity with id " + activityId + " accepted");
			}
		} catch (Exception e) {
			taskSummary.incrementErrors();
			taskSummary.logError("Error with acceptance activity by id: " + activityId, e);
		}
	}

	/**
	 * Applies the last successful execution time first and then the current time, each to the
	 * output of the step before.
	 */
	private String injectProperty(String property, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		String replacedString = PropertyInjector.injectLastSuccessfulExecutionTime(property,
				scheduledTaskInstanceInfo);
		return PropertyInjector.injectCurrentTime(replacedString);
	}
}
