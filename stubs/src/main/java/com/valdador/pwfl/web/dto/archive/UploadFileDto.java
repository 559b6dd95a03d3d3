// Stands in for the workflow server's upload form of a file to archive: the file, its document class, description, indexes and the process it is attached to.
package com.valdador.pwfl.web.dto.archive;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public class UploadFileDto {

	private MultipartFile file;
	private Long documentClassId;
	private String description;
	private String processId;
	private String activityId;
	private Map<Long, Object> indexes;
	private boolean newVersion;

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public void setDocumentClassId(Long documentClassId) {
		this.documentClassId = documentClassId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Map<Long, Object> getIndexes() {
		return indexes;
	}

	public void setIndexes(Map<Long, Object> indexes) {
		this.indexes = indexes;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}
}
