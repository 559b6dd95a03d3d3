/*
 * Checked exception that carries, instead of a message, the attachment, mail message, file and
 * options involved in a failed attachment step. Handlers read them back, or replace them, through
 * the getters and setters.
 */
package com.valdador.plugin.efaktura.util.exception;

import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.util.AdditionalOptions;

import jakarta.mail.Message;

import java.io.File;

public class AttachmentServiceException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private Attachment attachmentService; 
	
	private Message mail;
	
	private File file;
	
	private AdditionalOptions additionalOptions;
	
	public AttachmentServiceException(Attachment attachmentService, Message mail, File file, 
			AdditionalOptions additionalOptions) {
		// No message or cause is passed to the superclass, so getMessage() returns null and the
		// stored fields are the only context.
		super();
		
		this.attachmentService = attachmentService;
		this.mail = mail;
		this.file = file;
		this.additionalOptions = additionalOptions;
	}

	public Attachment getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(Attachment attachmentService) {
		this.attachmentService = attachmentService;
	}

	public Message getMail() {
		return mail;
	}

	public void setMail(Message mail) {
		this.mail = mail;
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public AdditionalOptions getAdditionalOptions() {
		return additionalOptions;
	}

	public void setAdditionalOptions(AdditionalOptions additionalOptions) {
		this.additionalOptions = additionalOptions;
	}
}
