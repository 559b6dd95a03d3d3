/*
 * Counts task outcomes against a total set by the caller and formats them as one summary line.
 * Worker threads call the synchronized increment and log methods, and each log message is prefixed
 * with the calling thread's name.
 */
package com.valdador.plugin.administrationtools.scheduledtask.summary;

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
   * Example: total 10, errors 2, success 5 gives 3; if increments exceed the total, the result
   * goes negative.
   */
  public long getNotProcessedCount() {
    return total - errors - success;
  }

  public String summary() {
    return
        "Success " + success + "/" + total + " " +
            "Error " + errors + "/" + total + " " +
            "Not processed " + getNotProcessedCount() + "/" + total + " ";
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
