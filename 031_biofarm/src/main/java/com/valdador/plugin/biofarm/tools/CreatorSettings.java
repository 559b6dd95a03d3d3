package com.valdador.plugin.biofarm.tools;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The account the buffer tasks work as: Bufor.username and Bufor.password, or the default
 * administrator's when either is blank. Read once, when the object is constructed.
 */
public class CreatorSettings {

	private static final Logger log = LoggerFactory.getLogger(CreatorSettings.class);

	private String user = "";
	private String password = "";

	public CreatorSettings() {
		log.debug("Get System Properties");
		user = SystemProperties.getString("Bufor.username");
		password = SystemProperties.getPassword("Bufor.password");
		if (StringUtils.isBlank(user) || StringUtils.isBlank(password)) {
			log.debug("No set Bufor.username or Bufor.password");
			user = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");
			password = SystemProperties.getPassword("DEFAULT_ADMINISTRATOR_PASSWORD");
		}
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
