/*
 * Holds the user name and password for creating commands, read once from SystemProperties in the
 * constructor. The Bufor.username and Bufor.password pair is preferred. If either is missing, both
 * are replaced by the default administrator name and password, so the two values always come from
 * the same pair of properties.
 */
package com.valdador.plugin.scheduldedtask.tools;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creator settings of commands.
 */
public class CreatorSettings {
	
	private static final Logger log = LoggerFactory.getLogger(CreatorSettings.class);
	private String user;
	private String password;

	public CreatorSettings() {
		user = "";
		password = "";
		
		log.debug("Get System Properties");
		user = SystemProperties.getString("Bufor.username");
		password = SystemProperties.getPassword("Bufor.password");
		
		if (user == null || password == null) {
			log.debug("No set Bufor.username or Bufor.password");
			log.debug("Get DEFAULT_ADMINISTRATOR_USERNAME nad DEFAULT_ADMINISTRATOR_PASSWORD");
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
