/*
 * Contract for converting one mail Part into an EmailPart, passing on mail and I/O errors.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import jakarta.mail.MessagingException;
import jakarta.mail.Part;

import java.io.IOException;

public interface EmailPartBuilder {

	public abstract EmailPart build(Part part) throws MessagingException, IOException;
}
