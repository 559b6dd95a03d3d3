/*
 * Holds one e-Delivery configuration read from the plugin configuration manager. Gson fills the
 * fields from JSON keys that match the field names, so renaming a field also changes the key the
 * stored JSON must use.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto;

import com.valdador.plugin.plusedoreczeniaasseco.EdorSystemType;

public class EdorConfig {
    /**
     * ConfigurationServiceImpl overwrites this after parsing with the id the file was loaded
     * under, so any configId value in the JSON itself is discarded.
     */
    private String configId;
    private EdorSystemType systemType;
    private String eDeliveryAddress;
    private String oAuth2Client;
    private String oAuth2Connection;

    public String getConfigId() {
        return configId;
    }

    public EdorSystemType getSystemType() {
        return systemType;
    }

    public String getEDeliveryAddress() {
        return eDeliveryAddress;
    }

    public String getOAuth2Client() {
        return oAuth2Client;
    }

    public String getOAuth2Connection() {
        return oAuth2Connection;
    }

    public void setConfigId(final String configId) {
        this.configId = configId;
    }

    public void setSystemType(final EdorSystemType systemType) {
        this.systemType = systemType;
    }

    public void setEDeliveryAddress(final String eDeliveryAddress) {
        this.eDeliveryAddress = eDeliveryAddress;
    }

    public void setOAuth2Client(final String oAuth2Client) {
        this.oAuth2Client = oAuth2Client;
    }

    public void setOAuth2Connection(final String oAuth2Connection) {
        this.oAuth2Connection = oAuth2Connection;
    }
}
