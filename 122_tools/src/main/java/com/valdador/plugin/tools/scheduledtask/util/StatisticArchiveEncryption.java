/*
 * Counters and logging shared by threads in an archive-encryption run. The caller sets the total
 * with setToEncryptedFiles, workers report each file through the synchronized increment and log
 * methods, and summary derives the not-processed count from the three counters. The timeout flag
 * only ever moves from false to true.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import org.apache.log4j.Logger;

public class StatisticArchiveEncryption {
	private Long errorFiles = 0L;
	private int toEncryptedFiles = 0;
	private Long successEncryptedFile = 0L;
	private Logger logger;
	private Boolean timeout = false;
	
	public StatisticArchiveEncryption(Logger logger) {
		this.logger = logger;
	}
	
	public synchronized void  setTimeout() {
		this.timeout = true;
	}
	/**
	 * Prefixing the current thread's name lets interleaved lines from parallel workers be told
	 * apart in one log.
	 */
	public synchronized void logDebug(String log) {
		logger.debug(Thread.currentThread().getName()+ ": " + log);
	}
	
	public synchronized void logError(String log, Throwable e) {
		logger.error(Thread.currentThread().getName() + ": " + log, e);
	}
	
	public synchronized void incErrorFiles() {
		errorFiles++;
	}
	
	public synchronized void incSuccessEncryptedFile() {
		successEncryptedFile++; 
	}
	
	/**
	 * Not stored but derived, so it cannot drift from the other counters: 10 files, 2 errors and 5
	 * successes give 10 - 2 - 5 = 3.
	 */
	public synchronized long getNotProcessedCount() {
		return toEncryptedFiles - errorFiles - successEncryptedFile;
	}
	
	/**
	 * For the counts above it returns "Successs 5/10 Error 2/10 Not processed 3/10 ", with the
	 * trailing space.
	 */
	public String summary() {
		StringBuilder sb = new StringBuilder();
		sb.append("Successs ").append(successEncryptedFile).append("/").append(toEncryptedFiles).append(" ");
		sb.append("Error ").append(errorFiles).append("/").append(toEncryptedFiles).append(" ");
		sb.append("Not processed ").append(getNotProcessedCount()).append("/").append(toEncryptedFiles).append(" ");
		return sb.toString();
	}
	public Long getErrorFiles() {
		return errorFiles;
	}
	public void setToEncryptedFiles(int toEncryptedFiles) {
		this.toEncryptedFiles = toEncryptedFiles;
	}
	public int getToEncryptedFiles() {
		return toEncryptedFiles;
	}
	public Long getSuccessEncryptedFile() {
		return successEncryptedFile;
	}
	public Boolean getTimeout() {
		return timeout;
	}
}
