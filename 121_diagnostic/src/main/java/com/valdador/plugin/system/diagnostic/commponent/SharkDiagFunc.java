/*
 * Times three process-engine calls and returns one report line for each, showing the average
 * duration in milliseconds. Each public test picks its own random process through
 * getRandomProcessId. It then calls the engine method repeat times and checks for cancellation
 * before every call. It divides the summed elapsed time by repeat. The only state is the four
 * injected engine services, so the tests can run in any order.
 */
package com.valdador.plugin.system.diagnostic.commponent;

import com.valdador.plugin.system.diagnostic.exception.CancelTaskException;
import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * System diagnostic funtion for process engine. Using
 * process engine(shark) services
 *
 */
@Component
public class SharkDiagFunc {

	/**
	 * Injected by Spring. proocessFinder is used only to count processes and fetch the one chosen
	 * at random.
	 */
	@Autowired
	private ProcessFinder proocessFinder;
	@Autowired
	private ProcessService processService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private ActivityService activityService;

	/**
	 * Executes the test to find the last activity in process
	 * 
	 * @param taskLog
	 * @param repeat
	 * @param cancelation
	 * @return avg time of execution ActivityFinder.findLastActivity
	 *         in [ms]
	 * @throws CancelTaskException
	 */
	public String findLastActivityTest(Logger taskLog, Long repeat, CancelationHandler cancelation)
			throws CancelTaskException {
		// Running total of measured milliseconds across all iterations.
		Long sumTimeCall = 0L;

		// Each test chooses its process independently, so two tests in one run may measure
		// different processes. When none is found, a skip line is returned instead of a timing.
		Optional<String> process = getRandomProcessId();
		if (!process.isPresent())
			return "\n\tCall activityService.findLastActivity( processId) : skip. No process finded";
		String processId = process.get();

		taskLog.debug("Call activityFinder.findLastActivity(\"" + processId + "\")");

		// A cancellation between calls throws CancelTaskException out of the method, so no partial
		// average is returned.
		for (int number = 0; number < repeat; number++) {
			ExceptionUtils.checkTaskCancellation(cancelation);

			Long startTime = DateTime.now().getMillis();

			activityFinder.findLastActivity(processId);

			// Only the engine call falls inside the measured interval. Calls faster than the
			// clock's millisecond resolution may add 0.
			sumTimeCall += DateTime.now().getMillis() - startTime;

		}
		// Multiplying by 1.0 forces floating-point division. For example, 10 ms over repeat 3
		// gives 3.333… ms. The maxRepeat > 0 check in DiagnosticDBServiceImpl keeps the divisor
		// nonzero.
		Double avgTime = sumTimeCall.longValue() * 1.0 / repeat.longValue();
		return "\n\tCall activityFinder.findLastActivity avg:\t" + avgTime + " ms";
	}

	/**
	 * Executes the test to get context from process using
	 * ProcessService.
	 * 
	 * @param taskLog
	 * @param repeat
	 * @param cancelation
	 * @return avg time of execution ProcessService.getProcessContext in
	 *         [ms]
	 * @throws CancelTaskException
	 */
	public String getProcessContextTest(Logger taskLog, Long repeat, CancelationHandler cancelation)
			throws CancelTaskException {
		Long sumTimeCall = 0L;

		Optional<String> process = getRandomProcessId();

		if (!process.isPresent())
			return "\n\tCall activityService.getProcessContext( processId) : skip. No process finded";
		String processId = process.get();

		taskLog.debug("Call processService.getProcessContext( \"" + processId + "\" )");

		for (int number = 0; number < repeat; number++) {
			ExceptionUtils.checkTaskCancellation(cancelation);

			Long startTime = DateTime.now().getMillis();

			processService.getProcessContext(processId);

			sumTimeCall += DateTime.now().getMillis() - startTime;

		}
		Double avgTime = sumTimeCall.longValue() * 1.0 / repeat.longValue();
		return "\n\tCall processService.getProcessContex( processId ) avg:\t" + avgTime + " ms";
	}

	/**
	 * Executes the test to get context from activity using ActivityService
	 * 
	 * @param taskLog
	 * @param repeat
	 * @param cancelation
	 * @return avg time of execution ActivityService.getActivityContext
	 *         in [ms]
	 * @throws CancelTaskException
	 */
	public String getActivityContextTest(Logger taskLog, Long repeat, CancelationHandler cancelation)
			throws CancelTaskException {
		Long sumTimeCall = 0L;

		Optional<String> process = getRandomProcessId();
		if (!process.isPresent())
			return "\n\tCall activityService.getActivityContext( processId, activityId ) : skip. No process finded";
		String processId = process.get();

		// The last activity is looked up once, before the loop, so only getActivityContext is
		// timed.
		Activity activity = activityFinder.findLastActivity(processId);
		String activityId = activity.getActivityId();

		taskLog.debug("Call activityService.getActivityContext( \"" + processId + "\",\"" + activityId + "\" )");

		for (int number = 0; number < repeat; number++) {
			ExceptionUtils.checkTaskCancellation(cancelation);

			Long startTime = DateTime.now().getMillis();

			activityService.getActivityContext(processId, activityId);

			sumTimeCall += DateTime.now().getMillis() - startTime;

		}
		Double avgTime = sumTimeCall.longValue() * 1.0 / repeat.longValue();
		return "\n\tCall activityService.getActivityContext( processId, activityId ) avg:\t" + avgTime + " ms";
	}

	/**
	 * Counts all processes, picks a random position and asks the finder for one process from
	 * there. It returns empty when the finder yields null or an empty list.
	 */
	private Optional<String> getRandomProcessId() {
		Integer start = getRandomNumber(1, proocessFinder.countAll());
		List<com.valdador.pwfl.workflow.process.Process> processes = proocessFinder.getAll(start, 1);

		if (processes == null || processes.isEmpty())
			return Optional.empty();

		return Optional.of(processes.get(0).getProcessId());

	}

	/**
	 * The cast truncates, so the result lies from min up to max − 1. For example, min 1 and max 5
	 * give Math.random() * 4 + 1, which is in [1, 5), so the result is 1 to 4.
	 */
	private Integer getRandomNumber(long min, long max) {
		return new Integer((int) (Math.random() * (max - min) + min));
	}

}
