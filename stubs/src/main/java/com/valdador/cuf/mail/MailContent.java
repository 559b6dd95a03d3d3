// Stands in for the server's mail content: the subject, the text and the files a mail carries.
package com.valdador.cuf.mail;

import java.util.ArrayList;
import java.util.List;

public abstract class MailContent {

	private String subject;
	private String content;
	private List<FileAttachment> attachedFiles = new ArrayList<FileAttachment>();

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The files the mail carries, by the names they are attached under. */
	public List<FileAttachment> getAttachedFiles() {
		return attachedFiles;
	}

	public void setAttachedFiles(List<FileAttachment> attachedFiles) {
		this.attachedFiles = attachedFiles;
	}

	/** Attaches the file at the path under the name. */
	public void addAttachment(String name, String path) {
		attachedFiles.add(new FileAttachment(name, new java.io.File(path)));
	}
}
