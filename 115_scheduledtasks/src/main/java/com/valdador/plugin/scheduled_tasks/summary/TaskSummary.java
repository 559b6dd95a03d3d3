/*
 * Tallies per-item outcomes of a run: callers set the total, bump the success or error counter per
 * item, and read a summary whose not-processed count is derived rather than stored. Increment and
 * log methods are synchronized on the instance, so concurrent callers serialize on it, and each
 * log line is prefixed with the calling thread's name.
 */
package com.valdador.plugin.scheduled_tasks.summary;

import org.apache.log4j.Logger;

public class TaskSummary {

	private Long errors = 0L;
	private int total = 0;
	private Long success = 0L;
	private final Logger logger;

	public TaskSummary(Logger logger) {
		this.logger = logger;
	}

	public synchronized void logDebug(String log) {
		logger.debug((Thread.currentThread().getName() + ": " + log));
	}

	public synchronized void logError(String log, Throwable e) {
		logger.error(Thread.currentThread().getName() + ": " + log, e);
	}

	public synchronized void incrementErrors() {
		errors++;
	}

	public synchronized void incrementSuccess() {
		success++;
	}

	/**
	 * Computed as total minus errors minus success, e.g. total 10, errors 2, success 5 gives 3;
	 * with the default total of 0, any recorded outcome makes it negative.
	 */
	public long getNotProcessedCount() {
		return total - errors - success;
	}

	/**
	 * Prints each count over the total, ending with a trailing space.
	 */
	public String summary() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Successs ");
		stringBuilder.append(success);
		stringBuilder.append("/");
		stringBuilder.append(total);
		stringBuilder.append(" ");
		stringBuilder.append("Error ");
		stringBuilder.append(errors);
		stringBuilder.append("/");
		stringBuilder.append(total);
		stringBuilder.append(" ");
		stringBuilder.append("Not processed ");
		stringBuilder.append(getNotProcessedCount());
		stringBuilder.append("/");
		stringBuilder.append(total);
		stringBuilder.append(" ");
		return stringBuilder.toString();
	}

	public Long getErrors() {
		return errors;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public Long getSuccess() {
		return success;
	}
}
