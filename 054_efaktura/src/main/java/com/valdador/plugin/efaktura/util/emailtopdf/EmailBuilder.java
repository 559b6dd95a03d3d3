/*
 * Contract for converting a mail Message into an Email, passing on mail and I/O errors.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.IOException;

public interface EmailBuilder {

	public abstract Email build(Message message) throws MessagingException, IOException;
}
