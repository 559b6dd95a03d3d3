package com.valdador.plugin.drag_and_drop.document.dto;

/**
 * Answer of the upload: success flag, message and the id of the last file added.
 */
public class RestResult {

	private boolean success;
	private String message;
	private Long fileId;

	public RestResult(boolean success, String message, Long fileId) {
		this.success = success;
		this.message = message;
		this.fileId = fileId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
}
