/*
 * Builds a mail configuration once from the DefaultMailMessageHandler system properties and then
 * keeps it read-only. getInstance creates the single instance lazily. Every overridden setter
 * checks the static instance field, so the setters work inside the constructor, while the field is
 * still null, and throw IllegalStateException once getInstance has stored the object.
 */
package com.valdador.plugin.tools.until;

import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.util.Optional;

public class SystemPropertiesMailConfg  extends MailConfiguration {
	private static SystemPropertiesMailConfg instance;
	
	private SystemPropertiesMailConfg() {
		setHost(Optional.ofNullable(SystemProperties.getString("DefaultMailMessageHandler.SMTPMailServer")).orElse(""));
		// Missing values fall back to defaults: an unset port becomes 25L and is stored as the
		// text 25, SMTP auth defaults to true, SSL and STARTTLS default to false, and strings
		// default to empty.
		setSmtpPort(Optional.ofNullable(SystemProperties.getLong("DefaultMailMessageHandler.SMTPPortNo")).orElse(25L).toString());
		setUser(Optional.ofNullable(SystemProperties.getString("DefaultMailMessageHandler.SMTPUser")).orElse(""));
		setPassword(Optional.ofNullable(SystemProperties.getPassword("DefaultMailMessageHandler.UserPassword")).orElse(""));
		setSmtpAuthEnabled(Optional.ofNullable(SystemProperties.getBoolean("DefaultMailMessageHandler.SMTPAuth")).orElse(true));
		setSourceMail(Optional.ofNullable(SystemProperties.getString("DefaultMailMessageHandler.Email")).orElse(""));
		setSslEnabled(Optional.ofNullable(SystemProperties.getBoolean("DefaultMailMessageHandler.UseSSL")).orElse(false));
		setTlsEnabled(Optional.ofNullable(SystemProperties.getBoolean("DefaultMailMessageHandler.UseSTARTTLS")).orElse(false));
		
	}
	public static SystemPropertiesMailConfg getInstance() {
		if(instance == null) {
			instance = new SystemPropertiesMailConfg();
		} 
		return instance;
	}
	
	/**
	 * Replaces the shared instance and rejects null; because the guard reads the static field,
	 * setters on any object of this class throw while an instance is set.
	 */
	static void setInstance(SystemPropertiesMailConfg ins) {
		if(ins == null) {
			throw new IllegalArgumentException("Instance can't be null");
		}
		SystemPropertiesMailConfg.instance = ins;
	}
	
	@Override
	public void setSslEnabled(boolean sslEnabled) {
		throwEx();
		super.setSslEnabled(sslEnabled);
	}
	@Override
	public void setTlsEnabled(boolean tlsEnabled) {
		throwEx();
		super.setTlsEnabled(tlsEnabled);
	}
	@Override
	public void setSourceMail(String sourceMail) {
		throwEx();
		super.setSourceMail(sourceMail);
	}
	@Override
	public void setUser(String user) {
		throwEx();
		super.setUser(user);
	}
	@Override
	public void setPassword(String password) {
		throwEx();
		super.setPassword(password);
	}
	@Override
	public void setHost(String host) {
		throwEx();
		super.setHost(host);
	}
	
	@Override
	public void setSmtpPort(String smtpPort) {
		throwEx();
		super.setSmtpPort(smtpPort);
	}
	
	private void throwEx() {
		if(instance!= null) {
			throw new IllegalStateException("System configuration is read-only");
		}
	}
	@Override
	public void setSmtpAuthEnabled(boolean smtpAuthEnabled) {
		throwEx();
		super.setSmtpAuthEnabled(smtpAuthEnabled);
	}

}
