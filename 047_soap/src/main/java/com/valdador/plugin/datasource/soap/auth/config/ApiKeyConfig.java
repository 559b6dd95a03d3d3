package com.valdador.plugin.datasource.soap.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * API Key authorization configuration
 */
@Getter
public class ApiKeyConfig {

    /**
     * Key
     */
    private final String key;
    /**
     * Value
     */
    private final String value;
    /**
     * Target the key is added to
     */
    private final String addTo;

    /**
     * Names the parameters so that bean-aware tools can build this object by property name, since
     * its fields are final.
     */
    @ConstructorProperties({"key", "value", "addTo"})
    public ApiKeyConfig(final String key, final String value, final String addTo) {
        this.key = key;
        this.value = value;
        this.addTo = addTo;
    }
}
