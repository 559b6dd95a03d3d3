package com.valdador.plugin.jasfbgclient.documents.util.extensions;

/**
 * An e-mail notification template: its subject, its body read from the template file, and that file's path.
 */
public class EmailTemplate {

	private String emailSubject;
	private String emailTemplate;
	private String emailTemplatePath;

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailTemplate() {
		return emailTemplate;
	}

	public void setEmailTemplate(String emailTemplate) {
		this.emailTemplate = emailTemplate;
	}

	public String getEmailTemplatePath() {
		return emailTemplatePath;
	}

	public void setEmailTemplatePath(String emailTemplatePath) {
		this.emailTemplatePath = emailTemplatePath;
	}

}
