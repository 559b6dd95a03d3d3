/*
 * Resolves the SMTP forwarding settings once, at construction. Each of nine settings is read from
 * the "ForwardConfiguration" section of an INI file, and a blank value there is replaced by the
 * matching constructor argument. The getters then return the resolved strings unchanged. Nothing
 * is parsed, so the port and the flags stay text for the mail code to interpret.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.lang3.StringUtils;

public class ForwardConfig {
    
    private static final String SECTION_NAME = "ForwardConfiguration";
    
    private String auth;
    
    private String host;
    
    private String outgoingPort;
    
    private String password;
    
    private String username;
    
    private String startTls;
    
    private String ssl;
    
    private String debugOutput;
    
    private String oAuth;
    
    /**
     * Parameter order differs from the order of the INI keys; for example, username fills "Email"
     * and host fills "EmailServer". Callers must follow the parameter order, not the key order.
     */
    public ForwardConfig(INIConfiguration configFile, String username, String password, String host, 
            String outgoingPort, String auth, String startTls, String ssl, String debugOutput, String oAuth) {
        this.username = setConfig(configFile, "Email", username);
        this.password = setConfig(configFile, "Password", password);
        this.host = setConfig(configFile, "EmailServer", host);
        this.outgoingPort = setConfig(configFile, "OutgoingPort", outgoingPort);
        this.auth = setConfig(configFile, "Authentication", auth);
        this.startTls = setConfig(configFile, "StartTLS", startTls);
        this.ssl = setConfig(configFile, "SSL", ssl);
        this.debugOutput = setConfig(configFile, "DebugOutput", debugOutput);
        this.oAuth = setConfig(configFile, "OAuth", oAuth);
    }

    public String getAuth() {
        return this.auth;
    }

    public String getHost() {
        return this.host;
    }

    public String getOutgoingPort() {
        return this.outgoingPort;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

    public String getStartTls() {
        return this.startTls;
    }

    public String getSsl() {
        return this.ssl;
    }

    public String getDebugOutput() {
        return this.debugOutput;
    }

    public String getOAuth() {
        return this.oAuth;
    }
    
    /**
     * A file value wins unless it is blank. With OutgoingPort = "587" in the file and a default of
     * "25", the result is "587". With OutgoingPort empty or absent, the result is "25".
     */
    private String setConfig(INIConfiguration configFile, String propertyName, String defaultValue) {
        String configValue = configFile.getSection(SECTION_NAME).getString(propertyName);
        if (StringUtils.isBlank(configValue)) {
            return defaultValue;
        }
        return configValue;
    }
}
