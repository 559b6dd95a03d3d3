package com.valdador.plugin.jasfbgclient.P0063.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of findDocumentsInCategory: the status (0 found; negative codes for the errors), a description and the files found.
 */
public class WfResponse {

	private Integer status;
	private String description;
	private List<WfDocumentResponse> files = new ArrayList<WfDocumentResponse>();

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<WfDocumentResponse> getFiles() {
		return files;
	}

	public void setFiles(List<WfDocumentResponse> files) {
		this.files = files;
	}

}
