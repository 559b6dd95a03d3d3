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
}
