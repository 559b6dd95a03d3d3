// Stands in for the workflow server's document template record: a named template file.
package com.talrarex.database;

public class DocumentTemplateTable {

	private Long id;
	private String name;
	private String templatePath;
	private String processDefId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The template's name. */
	public String getTemplateName() {
		return name;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}
}
