/*
 * Settings for one archive-encryption run, read-only once built. The constructor stamps the start
 * time and copies the cipher algorithm and key length out of the document class at that moment. A
 * run therefore keeps the values it started with even if the class's settings change later.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import com.valdador.pwfl.archive.DocumentClass;

import org.joda.time.DateTime;

public class ArchiveEncryptionTaskConfig {
	private DateTime startedDate;
	private DocumentClass docClass;
	private String cipherAlgorithm;
	private Long keyLength;
	// maksymalny dozwolony czas działania taska
	private Long maximumRunningTime;
	
	/**
	 * docClass must not be null, since its getters are called before anything else is assigned.
	 */
	public ArchiveEncryptionTaskConfig(DocumentClass docClass, Long maximumRunningTime) {
		startedDate = DateTime.now();
		cipherAlgorithm = docClass.getCipherAlgorithm();
		keyLength = docClass.getKeyLength();
		this.docClass = docClass;
		this.maximumRunningTime = maximumRunningTime;
	}

	public DateTime getStartedDate() {
		return startedDate;
	}

	public DocumentClass getDocClass() {
		return docClass;
	}

	public String getCipherAlgorithm() {
		return cipherAlgorithm;
	}

	public Long getKeyLength() {
		return keyLength;
	}

	public Long getMaximumRunningTime() {
		return maximumRunningTime;
	}
}
