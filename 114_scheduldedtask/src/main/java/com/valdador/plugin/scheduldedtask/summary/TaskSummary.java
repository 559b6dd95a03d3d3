/*
 * Tallies the outcome of a batch run. The caller sets the total first, the processing code
 * increments the success and error counters, and whatever is left over is reported as not
 * processed. The log helpers prefix each message with the current thread name and forward it to
 * the log4j logger given at construction. The increment and log methods are synchronized on this
 * instance.
 */
package com.valdador.plugin.scheduldedtask.summary;

import org.apache.log4j.Logger;

public class TaskSummary {

  private Long errors = 0L;
  private int total = 0;
  private Long success = 0L;
  private final Logger logger;


  public TaskSummary(Logger logger){
    this.logger=logger;
  }
  public synchronized void logDebug(String log){
    logger.debug(Thread.currentThread().getName() + ": " + log);
  }

  public synchronized void logError(String log, Throwable e){
    logger.error(Thread.currentThread().getName() + ": " + log, e);
  }

  public synchronized void incrementErrors(){
    errors++;
  }

  public synchronized void incrementSuccess(){
    success++;
  }

  /**
   * Derived rather than stored, for example total 10, errors 2 and success 5 give 3.
   */
  public long getNotProcessedCount(){
    return total - errors - success;
  }

  /**
   * For those numbers this yields "Success 5/10, Error 2/10, Not processed 3/10 ", which ends in a
   * space.
   */
  public String summary(){
    StringBuilder sb= new StringBuilder();
    sb.append("Success " ).append(success).append("/").append(total).append(", ");
    sb.append("Error " ).append(errors).append("/").append(total).append(", ");
    sb.append("Not processed " ).append(getNotProcessedCount()).append("/").append(total).append(" ");
    return sb.toString();
  }

  public Long getErrors() {
    return errors;
  }

  /**
   * Call this before any counting, or the not-processed count goes negative once success or errors
   * exceed the total still at 0.
   */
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
