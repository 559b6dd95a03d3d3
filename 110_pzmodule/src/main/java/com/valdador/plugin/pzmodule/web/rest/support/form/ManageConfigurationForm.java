/*
 * Form holder for a configuration the administrator submits; request fields bind to these
 * properties through the setters.
 */
package com.valdador.plugin.pzmodule.web.rest.support.form;

import org.springframework.web.multipart.MultipartFile;

/**
 * A configuration sent by the administrator: its id, name, description and the XML file, if one is used.
 */
public class ManageConfigurationForm {

	private String configurationId;

	private String name;

	private String description;

	/**
	 * Declared as Boolean rather than boolean, so an omitted value stays null, distinct from
	 * false.
	 */
	private Boolean useFile;

	/**
	 * The uploaded XML; it may be null or empty when no file was sent, and nothing here ties it to
	 * useFile.
	 */
	private MultipartFile file;

	public String getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(String configurationId) {
		this.configurationId = configurationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getUseFile() {
		return useFile;
	}

	public void setUseFile(Boolean useFile) {
		this.useFile = useFile;
	}

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}
}
