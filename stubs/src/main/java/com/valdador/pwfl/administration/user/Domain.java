// Stands in for the workflow server's Domain: an LDAP / Active Directory domain the server knows.
package com.valdador.pwfl.administration.user;

public class Domain {

	private String domainName;
	private String domainServerAdres;
	private Integer domainServerPort;
	private boolean ldapOverSsl;
	private String usernameTemplate;
	private String domainUser;
	private String password;
	private String domainBaseSearch;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainServerAdres() {
		return domainServerAdres;
	}

	public void setDomainServerAdres(String domainServerAdres) {
		this.domainServerAdres = domainServerAdres;
	}

	public Integer getDomainServerPort() {
		return domainServerPort;
	}

	public void setDomainServerPort(Integer domainServerPort) {
		this.domainServerPort = domainServerPort;
	}

	public boolean isLdapOverSsl() {
		return ldapOverSsl;
	}

	public void setLdapOverSsl(boolean ldapOverSsl) {
		this.ldapOverSsl = ldapOverSsl;
	}

	public String getUsernameTemplate() {
		return usernameTemplate;
	}

	public void setUsernameTemplate(String usernameTemplate) {
		this.usernameTemplate = usernameTemplate;
	}

	public String getDomainUser() {
		return domainUser;
	}

	public void setDomainUser(String domainUser) {
		this.domainUser = domainUser;
	}

	/** The domain user's password; the stand-in keeps it as given. */
	public String getDecryptedPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomainBaseSearch() {
		return domainBaseSearch;
	}

	public void setDomainBaseSearch(String domainBaseSearch) {
		this.domainBaseSearch = domainBaseSearch;
	}
}
