/*
 * Mutable holder for one configuration string, with a plain getter and setter.
 */
package com.valdador.plugin.treeview.configuration.dto;

public class ConfigurationDto {

    String config;

    public String getConfig() {
        return config;
    }

    public void setConfig(final String config) {
        this.config = config;
    }
}
