/*
 * Mutable upload answer: flag and message are set at construction and can be changed, and saved
 * files are appended one by one.
 */
package com.valdador.plugin.attachment.dto;

import com.valdador.pwfl.archive.WfFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the file upload: success flag, status message and the files saved so far.
 */
public class ResultFile {

	private boolean success;
	private String message;
	private final List<WfFile> files = new ArrayList<>();

	public ResultFile(boolean success, String message) {
		this.success = success;
		this.message = message;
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

	/**
	 * Returns the live list, so callers see later additions; it starts empty and is never null.
	 */
	public List<WfFile> getFiles() {
		return files;
	}

	public void addWfFile(WfFile wfFile) {
		files.add(wfFile);
	}
}
