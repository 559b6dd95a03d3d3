package com.valdador.plugin.efaktura.util;

import jakarta.mail.MessagingException;
import jakarta.mail.Part;

import java.io.IOException;
import java.io.InputStream;

/**
 * A part of a mail that holds an attachment, with its decoded file name.
 */
public class AttachmentPart {

	private final Part part;
	private final String fileName;

	public AttachmentPart(Part part, String fileName) {
		this.part = part;
		this.fileName = fileName;
	}

	public Part getPart() {
		return part;
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getInputStream() throws IOException, MessagingException {
		return part.getInputStream();
	}
}
