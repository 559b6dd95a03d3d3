// Stands in for the workflow server's EmailConfiguration: a mail account the server sends through.
package com.valdador.pwfl.administration.email.configuration;

import com.valdador.pwfl.administration.email.oauth.connection.OAuth2Connection;

public class EmailConfiguration {

	private Long id;
	private String name;
	private String mailUser;
	private OAuth2Connection oauth2Connection;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMailUser() {
		return mailUser;
	}

	public void setMailUser(String mailUser) {
		this.mailUser = mailUser;
	}

	public OAuth2Connection getOauth2Connection() {
		return oauth2Connection;
	}

	public void setOauth2Connection(OAuth2Connection oauth2Connection) {
		this.oauth2Connection = oauth2Connection;
	}
}
