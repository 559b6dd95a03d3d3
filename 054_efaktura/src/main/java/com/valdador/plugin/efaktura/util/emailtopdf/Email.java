package com.valdador.plugin.efaktura.util.emailtopdf;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A mail as the PDF template shows it: display texts of its headers, its plain content, its
 * attachments and all its parts.
 */
@Getter
@Setter
public class Email {

	private String subject;
	private String from;
	private String to;
	private String cc;
	private String bcc;
	private String recipients;
	private String sentDate;
	private String receivedDate;
	private String simpleContents;
	private List<EmailAttachment> attachments;
	private List<EmailPart> parts;
}
