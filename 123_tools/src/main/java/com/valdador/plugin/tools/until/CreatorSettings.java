/*
 * Resolves the credentials used for operations started by the creator, taking the Bufor.username
 * and Bufor.password system properties, or the admin account when either of them is blank.
 */
package com.valdador.plugin.tools.until;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.FinderFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Do wysyłki operacji dla kreatora, gdzie jest uruchamiany pozostawiamy
 * administratora
 */
public class CreatorSettings {
	private static final Logger log = LoggerFactory.getLogger(CreatorSettings.class);
	private static final String ADMINISTRATOR = "admin";

	private String username = "";
	private String password = "";

	public CreatorSettings() {
		log.debug("Get System Properties");
		username = SystemProperties.getString("Bufor.username");
		password = SystemProperties.getPassword("Bufor.password");
		// Both values are replaced together, so a set username with a blank password still ends up
		// as admin with the admin password.
		if(StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
			log.debug("No set Bufor.username or Bufor.password. Get administrator username and password from UserFinder");
			username = getAdminUserName();
			password = getAdministratorPassword();
		}
	}

	public static String getAdminUserName() {
		return ADMINISTRATOR;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Looks up the admin user through the global user finder on each construction and returns its
	 * stored password as is.
	 */
	private static String getAdministratorPassword() {
		User administrator = FinderFactory.getUserFinder().findByUserName(getAdminUserName());
		return administrator.getPassword();
	}

	public String getUsername() {
		return username;
	}

}
