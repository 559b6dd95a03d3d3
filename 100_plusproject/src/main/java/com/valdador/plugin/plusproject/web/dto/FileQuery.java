package com.valdador.plugin.plusproject.web.dto;

import java.util.Map;

/**
 * New index values (by index id) of an archived file.
 */
public class FileQuery {

	private Long fileId;
	private Map<Long, Object> indexes;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public Map<Long, Object> getIndexes() {
		return indexes;
	}

	public void setIndexes(Map<Long, Object> indexes) {
		this.indexes = indexes;
	}

}
