/*
 * Opens authenticated LDAP connections and supplies the search base for a domain, using settings
 * stored per domain name in the domain service. connectToServer builds the JNDI environment from
 * the domain's host, port, SSL flag, bind user and password. getBaseSearch performs its own
 * separate lookup of the same domain.
 */
package com.valdador.plugin.datasource.ad.connection;

import com.valdador.pwfl.administration.user.Domain;
import com.valdador.pwfl.administration.user.DomainService;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActiveDirectoryConnectionProvider {

	/**
	 * With domain CORP and user svc this default yields CORP\svc.
	 */
	private static final String DEFAULT_USERNAME_TEMPLATE = "<domain>\\<user>";

	@Autowired
	private DomainService domainService;

	/**
	 * SneakyThrows lets a NamingException from the context constructor escape without being
	 * declared.
	 */
	@SneakyThrows
	public LdapContext connectToServer(String domainName) {
		Domain domain = domainService.getByName(domainName);
		Properties env = new Properties();
 
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// With throw, a referral returned by the server raises an exception instead of being
		// followed.
		env.put(Context.REFERRAL, "throw");
		String serverAddress = getProtocol(domain) + domain.getDomainServerAdres() + ":" + domain.getDomainServerPort().toString();
		env.put(Context.PROVIDER_URL, serverAddress);
 
		String domainUserName = getFullNameFromTemplate(domain.getUsernameTemplate(), domain.getDomainUser(), domain.getDomainName());
		env.put(Context.SECURITY_PRINCIPAL, domainUserName);
 
		env.put(Context.SECURITY_CREDENTIALS, domain.getDecryptedPassword());
		
		return new InitialLdapContext(env, null);
	}

	public String getBaseSearch(String domainName) {
		Domain domain = domainService.getByName(domainName);
		return domain.getDomainBaseSearch();
	}

	private String getProtocol(Domain domain) {
		return domain.isLdapOverSsl() ? "ldaps://" : "ldap://";
	}

	private String getFullNameFromTemplate(String template, String username, String domainName) {
		// A stored template is used only if it mentions <user> or <domain> in any letter case;
		// otherwise the default applies.
		String userNameTemplate = (StringUtils.isEmpty(template) || !validateTemplate(template)) ? DEFAULT_USERNAME_TEMPLATE : template;
		// Placeholders match case-insensitively as literal text, and quoteReplacement stops
		// backslashes or dollar signs in the names from being read as group references.
		userNameTemplate = Pattern.compile("<user>", Pattern.CASE_INSENSITIVE | Pattern.LITERAL).matcher(userNameTemplate).replaceAll(Matcher.quoteReplacement(username));
		userNameTemplate = Pattern.compile("<domain>", Pattern.CASE_INSENSITIVE | Pattern.LITERAL).matcher(userNameTemplate).replaceAll(Matcher.quoteReplacement(domainName));
		return userNameTemplate;
	}

	private boolean validateTemplate(String template) {
		return template.toLowerCase().contains("<user>") || template.toLowerCase().contains("<domain>");
	}
}
