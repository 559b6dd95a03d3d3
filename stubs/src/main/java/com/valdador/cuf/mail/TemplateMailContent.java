// Stands in for the server's templated mail content: a template file whose @name@ markers are filled with variables, and files to attach.
package com.valdador.cuf.mail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateMailContent extends SimpleMailContent {

	private String templatePath;
	private String subject;
	private Map<String, String> variables = new HashMap<String, String>();
	private List<String> attachments = new ArrayList<String>();

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}

	public List<String> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}

	/**
	 * The text set for the mail, or else the template file's text with its @name@ markers filled
	 * with the variables (null when there is no template).
	 */
	@Override
	public String getContent() {
		if (super.getContent() != null || templatePath == null) {
			return super.getContent();
		}
		String text;
		try {
			text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(templatePath)), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException("Cannot read the mail template " + templatePath, e);
		}
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			text = text.replace("@" + variable.getKey() + "@", variable.getValue() == null ? "" : variable.getValue());
		}
		return text;
	}
}
