// Stands in for the workflow server's context of a file being read or downloaded, which file hooks may change.
package com.valdador.pwfl.workflow.support;

import com.valdador.pwfl.archive.WfFile;

import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

public class OpenedFileContext {

	private InputStream inputStream;
	private final WfFile wfFile;
	private String mimeType;
	private final String processId;
	private final String activityId;
	private final String userName;
	private String fileName;
	private String extension;

	public OpenedFileContext(InputStream inputStream, WfFile wfFile, String mimeType, String processId, String activityId,
			String userName) {
		this.inputStream = inputStream;
		this.wfFile = wfFile;
		this.mimeType = mimeType;
		this.processId = processId;
		this.activityId = activityId;
		this.userName = userName;
		this.fileName = FilenameUtils.getBaseName(wfFile.getFileName());
		this.extension = FilenameUtils.getExtension(wfFile.getFileName());
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public WfFile getWfFile() {
		return wfFile;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getUserName() {
		return userName;
	}

	/** The name the file is handed out under, without extension. */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
