/*
 * Counts successes and errors against a preset total for a batch, and prefixes log lines with the
 * current thread's name. Increments and logging are synchronized, so several threads can report to
 * one instance.
 */
package com.valdador.plugin.administrationtools.scheduledtask.summary;

import org.apache.log4j.Logger;

public class TaskSummary {
    private Long errors;
    private int total;
    private Long success;
    private final Logger logger;

    public TaskSummary(Logger logger) {
        errors = 0L;
        total = 0;
        success = 0L;
        this.logger = logger;
    }

    public synchronized void logDebug(String log) {
        logger.debug(Thread.currentThread().getName() + ": " + log);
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
     * Counts whatever is neither success nor error; for example, total 10 with 6 successes and 1
     * error gives 3.
     */
    public long getNotProcessedCount() {
        return total - errors - success;
    }

    /**
     * Example output: "Success 6/10 Error 1/10 Not processed 3/10 ", with a trailing space.
     */
    public String summary() {
        return new StringBuilder()
                .append("Success ").append(success).append("/").append(total)
                .append(" ")
                .append("Error ").append(errors).append("/").append(total)
                .append(" ")
                .append("Not processed ").append(getNotProcessedCount()).append("/").append(total)
                .append(" ")
                .toString();
    }

    public Long getErrors() {
        return errors;
    }

    /**
     * Set this before counting, or the not-processed count goes negative.
     */
    public void setTotal(final int total) {
        this.total = total;
    }

    public int getTotal(){
        return this.total;
    }

    public Long getSuccess() {
        return success;
    }
}
