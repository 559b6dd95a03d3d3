/*
 * Holds the connection settings that ConfigurationService parses from the plugin's "config" JSON
 * file, exposed through read-only getters.
 */
package com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto;

public class ConnectionConfigurationDto {

    /**
     * The fields are package-private and have no setters, so values come only from JSON mapping or
     * same-package code.
     */
    String company;
    String wsdlURL;
    String username;
    String password;

    public String getCompany() {
        return company;
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
