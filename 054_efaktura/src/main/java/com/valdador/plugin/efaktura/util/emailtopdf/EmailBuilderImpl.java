/*
 * Turns a mail Message into an Email value object made of strings and part lists: the subject,
 * address lists joined with "; ", dates formatted as yyyy-MM-dd HH:mm:ss, text content, attachment
 * summaries and one EmailPart per decomposed part. build decomposes the message once and passes
 * that one part list to the content, attachment and part builders. A missing subject, address list
 * or date becomes an empty string, not null.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.util.PlusEFakturaTools;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Part;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class EmailBuilderImpl implements EmailBuilder {

	public static Logger log = Logger.getLogger(EmailBuilderImpl.class);
	
	private static final String JOINER = "; ";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	@Override
	public Email build(Message message) throws MessagingException, IOException {
		// The parts are decomposed once, and this same list feeds the content, attachments and
		// parts below, so all three see the same parts in the same order.
		List<Part> parts = PlusEFakturaTools.decomposePart(message);
		Email email = new Email();
		email.setSubject(buildSubject(message));
		email.setFrom(buildAddresses(message.getFrom()));
		email.setTo(buildAddresses(message.getRecipients(Message.RecipientType.TO)));
		email.setCc(buildAddresses(message.getRecipients(Message.RecipientType.CC)));
		email.setBcc(buildAddresses(message.getRecipients(Message.RecipientType.BCC)));
		// getAllRecipients combines the recipient types, so the recipients field repeats addresses
		// already held in the TO, CC and BCC fields.
		email.setRecipients(buildAddresses(message.getAllRecipients()));
		email.setSentDate(formatDate(message.getSentDate()));
		email.setReceivedDate(formatDate(message.getReceivedDate()));
		email.setSimpleContents(buildSimpleContent(parts));
		email.setAttachments(buildAttachments(parts));
		email.setParts(buildEmailParts(parts));	
		return email;			
	}
	
	private String buildSubject(Message message) throws MessagingException {
		String subject = message.getSubject();
		if(StringUtils.isNotEmpty(subject)) {
			return subject;
		}
		return "";
	}
	
	/**
	 * ArrayUtils.isNotEmpty also guards against null, which getRecipients returns when a type has
	 * no addresses. For example, two addresses give "a; b", and none give an empty string.
	 */
	private String buildAddresses(Address[] addresses) {
		List<String> list = new ArrayList<String>();
		if (ArrayUtils.isNotEmpty(addresses)) {			
			for (Address address : addresses) {
				list.add(buildAddress(address));
			}			
		}
		return StringUtils.join(list, JOINER);	
	}
	
	private String buildAddress(Address address) {
		return PlusEFakturaTools.decodeText(address.toString(), false, true);
	}
	
	/**
	 * A new SimpleDateFormat is made per call because that class is not thread-safe to share. It
	 * uses the JVM default time zone and a 24-hour clock, so 2:05 pm renders as 14:05:00.
	 */
	private String formatDate(Date date) {
		if(date != null) {
			DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
			return dateFormat.format(date);			
		}
		return "";
	}
	
	private String buildSimpleContent(List<Part> parts) {
		return StringUtils.defaultString(PlusEFakturaTools.getMessageContent(parts));
	}
	
	/**
	 * Only the file name and the size are kept. Part.getSize may be -1 when the size cannot be
	 * determined.
	 */
	private List<EmailAttachment> buildAttachments(List<Part> parts) throws IOException, MessagingException {
		List<EmailAttachment> attachments = new ArrayList<EmailAttachment>();
		if(CollectionUtils.isNotEmpty(parts)) {
			for (Part part : parts) {
				String disposition = PlusEFakturaTools.getPartDisposition(part);
				String fileName = PlusEFakturaTools.getPartFileName(part);
				if(isAttachmentPart(disposition, fileName)) {
					attachments.add(buildAttachment(fileName, part.getSize()));
				}
			}
		}
		return attachments;
	}
	
	/**
	 * A part is an attachment when its disposition equals "attachment" ignoring case, or when it
	 * has no disposition but has a non-blank file name. An inline part with a file name is not
	 * counted.
	 */
	private boolean isAttachmentPart(String disposition, String fileName) {
		return StringUtils.equalsIgnoreCase(disposition, Part.ATTACHMENT) || (disposition == null && StringUtils.isNotBlank(fileName));  
	}
	
	private EmailAttachment buildAttachment(String fileName, int size) {
		EmailAttachmentBuilder builder = new EmailAttachmentBuilderImpl();
		return builder.build(fileName, size);
	}
	
	/**
	 * Every decomposed part is mapped, attachments included, in order. The converter filters these
	 * parts later by disposition and content type.
	 */
	private List<EmailPart> buildEmailParts(List<Part> parts) throws IOException, MessagingException {
		List<EmailPart> emailParts = new ArrayList<EmailPart>();
		if (CollectionUtils.isNotEmpty(parts)) { 
			for (Part part : parts) {
				emailParts.add(buildEmailPart(part));
			}
		}
		return emailParts;
	}
	
	private EmailPart buildEmailPart(Part part) throws MessagingException, IOException {
		EmailPartBuilder builder = new EmailPartBuilderImpl();
		return builder.build(part);
	}
	
}
