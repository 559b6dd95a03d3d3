// Stands in for the server's own mail account, set by the system parameters mail.smtp.host, mail.smtp.port and mail.source.
package com.valdador.cuf.mail;

import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.util.ServiceFactory;

public final class SystemMailConfiguration extends MailConfiguration {

	private SystemMailConfiguration() {
	}

	public static SystemMailConfiguration getInstance() {
		SystemParameterService parameters = ServiceFactory.getSystemParameterService();
		SystemMailConfiguration configuration = new SystemMailConfiguration();
		configuration.setHost(value(parameters, "mail.smtp.host"));
		configuration.setSmtpPort(value(parameters, "mail.smtp.port"));
		configuration.setSourceMail(value(parameters, "mail.source"));
		return configuration;
	}

	/** The server's own mail account as a mail configuration of the server (null when no sender address is set). */
	public com.valdador.pwfl.administration.email.configuration.EmailConfiguration getEmailConfiguration() {
		if (getSourceMail() == null) {
			return null;
		}
		com.valdador.pwfl.administration.email.configuration.EmailConfiguration configuration =
				new com.valdador.pwfl.administration.email.configuration.EmailConfiguration();
		configuration.setName("system");
		configuration.setMailUser(getSourceMail());
		return configuration;
	}

	private static String value(SystemParameterService parameters, String key) {
		SystemParameter parameter = parameters.getParameter(key);
		return parameter == null ? null : parameter.getValueString();
	}
}
