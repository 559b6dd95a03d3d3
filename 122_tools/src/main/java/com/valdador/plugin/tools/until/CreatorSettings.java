/*
 * Resolves a username and password once, at construction, from system properties. The "Bufor" pair
 * is preferred; if either of its values is blank, both are replaced by the default administrator
 * pair. The getters return that snapshot. getAdminUserName reads the default administrator name
 * afresh and needs no instance.
 */
package com.valdador.plugin.tools.until;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreatorSettings {

    private static final Logger log = LoggerFactory.getLogger(CreatorSettings.class);
    
    private String user = "";
    private String password = "";

    public CreatorSettings() {
	log.debug("Get System Properties");
	this.user = SystemProperties.getString("Bufor.username");
	this.password = SystemProperties.getPassword("Bufor.password");
	// Both fields are replaced together, so a user from one pair is never combined with the
	// password from the other.
	if (StringUtils.isBlank(this.user) || StringUtils.isBlank(this.password)) {
	    log.debug("No set Bufor.username or Bufor.password");
	    log.debug("Get DEFAULT_ADMINISTRATOR_USERNAME nad DEFAULT_ADMINISTRATOR_PASSWORD");
	    this.user = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");
	    this.password = SystemProperties.getPassword("DEFAULT_ADMINISTRATOR_PASSWORD");
	}
    }

    public String getUser() {
	return this.user;
    }

    public String getPassword() {
	return this.password;
    }

    public static String getAdminUserName() {
	return SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");
    }

}
