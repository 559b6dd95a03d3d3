package com.valdador.plugin.pwe.util;

/**
 * Base of the files kept per process, identified by the process definition id.
 */
public class ProcessFile {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
