/*
 * Copies a document template into a plain object for synchronization. fromEntity keeps the
 * template's name and replaces its stored path with the given templates directory plus the file's
 * own name.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import java.io.File;
import com.talrarex.database.DocumentTemplateTable;

/**
 * A document template of a process; its file goes to the directory given for templates.
 */
public class ProcessDocumentTemplateSnapshot {

	private String name;
	private String templatePath;

	public static ProcessDocumentTemplateSnapshot fromEntity(DocumentTemplateTable template, String pathToTemplates) {
		ProcessDocumentTemplateSnapshot snapshot = new ProcessDocumentTemplateSnapshot();
		snapshot.setName(template.getName());
		File templateFile = new File(template.getTemplatePath());
		// File.getName drops every directory, so /data/t/offer.docx under "/tpl" becomes
		// "/tpl/offer.docx".
		snapshot.setTemplatePath(pathToTemplates + '/' + templateFile.getName());
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

}
