/*
 * Counts the files an encryption or decryption run handled successfully, failed on, or hit a data
 * source error for, and routes thread-tagged log lines to the run's log4j logger. One instance is
 * shared by the worker threads. Incrementing, logging, setTimeout and the not-processed count take
 * the instance lock, whereas setToProcessedFiles, the getters and summary do not.
 */
package com.valdador.plugin.tools.scheduledtask.util;

public class EncryptionDecryptionTaskStatistics {

    private Long errorFiles = 0L;
    private int toProcessedFiles = 0;
    private Long successProcessedFile = 0L;
    private Long datasourceErrors = 0L;
    private org.apache.log4j.Logger logger;
    private boolean timeout = false;

    public EncryptionDecryptionTaskStatistics(org.apache.log4j.Logger logger) {
        this.logger = logger;
    }

    public synchronized void setTimeout() {
        timeout = true;
    }

    public synchronized void logDebug(String log) {
        logger.debug(Thread.currentThread().getName() + ": " + log);
    }

    public synchronized void logError(String log, Throwable e) {
        logger.error(Thread.currentThread().getName() + ": " + log, e);
    }

    public synchronized void incErrorFiles() {
        errorFiles++;
    }

    public synchronized void incErrorDatasource() {
        datasourceErrors++;
    }

    public synchronized void incSuccessProcessedFile() {
        successProcessedFile++;
    }


    /**
     * Computed as total minus errors minus successes, e.g. 20 - 4 - 15 = 1; data source errors are
     * not subtracted, and the result is negative if the total was set too low.
     */
    public synchronized long getNotProcessedCount() {
        return toProcessedFiles - errorFiles - successProcessedFile;
    }

    /**
     * Produces one line in the form Success 15/20 Error 4/20 Not processed 1/20 Datasource
     * execution error: 2.
     */
    public String summary() {
        StringBuilder sb = new StringBuilder();
        sb.append("Success ").append(successProcessedFile).append("/").append(toProcessedFiles).append(" ");
        sb.append("Error ").append(errorFiles).append("/").append(toProcessedFiles).append(" ");
        sb.append("Not processed ").append(this.getNotProcessedCount()).append("/").append(toProcessedFiles).append(" ");
        sb.append("Datasource execution error: ").append(datasourceErrors);
        return sb.toString();
    }

    public Long getErrorFiles() {
        return errorFiles;
    }

    public void setToProcessedFiles(final int toProcessedFiles) {
        this.toProcessedFiles = toProcessedFiles;
    }

    public int getToProcessedFiles() {
        return toProcessedFiles;
    }

    public Long getSuccessProcessedFile() {
        return successProcessedFile;
    }

    public Long getDatasourceErrors() {
        return datasourceErrors;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
