/*
 * Copies one MIME part into a new EmailPart. It takes the Content-ID without its angle brackets,
 * the base content type and the disposition from PlusEFakturaTools. It also takes the part's input
 * stream and its decoded content, each fetched by a separate call on the same part.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import com.valdador.plugin.efaktura.util.PlusEFakturaTools;

import jakarta.mail.MessagingException;
import jakarta.mail.Part;
import jakarta.mail.internet.ContentType;

import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class EmailPartBuilderImpl implements EmailPartBuilder {

	private static final String CONTENT_ID_HEADER_NAME = "Content-ID";

	@Override
	public EmailPart build(Part part) throws MessagingException, IOException {
		EmailPart emailPart = new EmailPart();
		emailPart.setContentId(buildContentId(part));
		emailPart.setContentType(buildContentType(part));
		emailPart.setDisposition(PlusEFakturaTools.getPartDisposition(part));
		emailPart.setInputStream(part.getInputStream());
		emailPart.setContent(part.getContent());
		return emailPart;
	}

	private String buildContentId(Part part) throws MessagingException {
		// Only the first Content-ID header is used. For example, "<logo@mail>" yields "logo@mail",
		// while a value lacking either bracket yields null from substringBetween. A part with no
		// such header gets "".
		String[] headers = part.getHeader(CONTENT_ID_HEADER_NAME);
		if (ArrayUtils.isNotEmpty(headers)) {
			return StringUtils.substringBetween(headers[0], "<", ">");
		} else {
			return "";
		}
	}

	private String buildContentType(Part part) throws MessagingException {
		String contentTypeName = part.getContentType();
		ContentType contentType = PlusEFakturaTools.getContentType(contentTypeName);
		// getBaseType drops the parameters, so "text/plain; charset=UTF-8" becomes "text/plain".
		return contentType.getBaseType();
	}

}
