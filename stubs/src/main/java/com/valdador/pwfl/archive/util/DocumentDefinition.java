// Stands in for the workflow server's description of a document to archive: class, file name and content, indexes, and the process to attach it to.
package com.valdador.pwfl.archive.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DocumentDefinition {

	private Long documentClassId;
	private String fileName;
	private String description;
	private String userName;
	private InputStream inputStream;
	private Map<Long, Object> indexes = new HashMap<>();
	private String processId;
	private String activityId;
	private boolean saveAsNewVersion;
	private boolean attachToClosedActivities;

	public DocumentDefinition() {
	}

	public DocumentDefinition(boolean saveAsNewVersion) {
		this.saveAsNewVersion = saveAsNewVersion;
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public void setDocumentClassId(Long documentClassId) {
		this.documentClassId = documentClassId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/** Index values by document class index id. */
	public Map<Long, Object> getIndexes() {
		return indexes;
	}

	public void setIndexes(Map<Long, Object> indexes) {
		this.indexes = indexes == null ? new HashMap<>() : indexes;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public boolean isSaveAsNewVersion() {
		return saveAsNewVersion;
	}

	/** When the process already holds a document of the class with the same file name, the file becomes its new version. */
	public void setSaveAsNewVersion(Boolean saveAsNewVersion) {
		this.saveAsNewVersion = Boolean.TRUE.equals(saveAsNewVersion);
	}

	public boolean isAttachToClosedActivities() {
		return attachToClosedActivities;
	}

	public void setAttachToClosedActivities(boolean attachToClosedActivities) {
		this.attachToClosedActivities = attachToClosedActivities;
	}
}
