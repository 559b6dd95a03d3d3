// Stands in for the workflow server's attachment of an archived file to a process (and the activity it was attached in).
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.Date;

public class ActivityDocument {

	private WfFile file;
	private final ProcessEntity process;
	private final String activityId;
	private final String userName;
	private final Date attachDate;

	public ActivityDocument(WfFile file, ProcessEntity process, String activityId, String userName) {
		this.file = file;
		this.process = process;
		this.activityId = activityId;
		this.userName = userName;
		this.attachDate = new Date();
	}

	public WfFile getFile() {
		return file;
	}

	/** Points the attachment at another file (a newer version of the same document). */
	public void setFile(WfFile file) {
		this.file = file;
	}

	public Long getFileId() {
		return file.getId();
	}

	public ProcessEntity getProcess() {
		return process;
	}

	public String getProcessId() {
		return process.getProcessId();
	}

	/** The activity the file was attached in; null when it was attached to the process only. */
	public String getActivityId() {
		return activityId;
	}

	public String getUserName() {
		return userName;
	}

	public Date getAttachDate() {
		return attachDate;
	}
}
