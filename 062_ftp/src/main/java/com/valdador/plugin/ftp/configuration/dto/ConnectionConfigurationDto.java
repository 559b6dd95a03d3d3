/*
 * Plain bean that Jackson fills through its setters from JSON fields of the same names. Every
 * field is a reference type, so a field missing from the JSON stays null. No validation is done
 * here, so ranges and required fields must be checked by whoever reads it.
 */
package com.valdador.plugin.ftp.configuration.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.valdador.plugin.ftp.configuration.ProtocolType;
import com.valdador.plugin.ftp.configuration.ProtocolTypeParser;

/**
 * A connection configuration file of the plugin (JSON). The delays are in milliseconds.
 */
public class ConnectionConfigurationDto {

    private String serverAddress;
    /**
     * Integer rather than int: a missing port is null, and unboxing it to int throws
     * NullPointerException.
     */
    private Integer portNumber;
    private String userName;
    private String password;
    /**
     * The JSON text is converted to a ProtocolType by ProtocolTypeParser, not by matching enum
     * names.
     */
    @JsonDeserialize(converter = ProtocolTypeParser.class)
    private ProtocolType protocol;
    /**
     * Milliseconds; null when the JSON omits the field, so readers need a default before waiting
     * on it.
     */
    private Long delayDownloadFile;
    private Long delayUploadFile;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public Integer getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(Integer portNumber) {
        this.portNumber = portNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    public Long getDelayDownloadFile() {
        return delayDownloadFile;
    }

    public void setDelayDownloadFile(Long delayDownloadFile) {
        this.delayDownloadFile = delayDownloadFile;
    }

    public Long getDelayUploadFile() {
        return delayUploadFile;
    }

    public void setDelayUploadFile(Long delayUploadFile) {
        this.delayUploadFile = delayUploadFile;
    }
}
