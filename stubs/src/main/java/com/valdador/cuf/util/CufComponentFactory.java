// Stands in for the server's factory of its common components.
package com.valdador.cuf.util;

import com.valdador.cuf.mail.MailSender;

public final class CufComponentFactory {

	private static final MailSender MAIL_SENDER = new MailSender();

	private CufComponentFactory() {
	}

	public static MailSender getMailSender() {
		return MAIL_SENDER;
	}
}
