package com.valdador.plugin.datasource.rest.component.auth.config;

import java.beans.ConstructorProperties;

import lombok.Getter;

/**
 * API key authorization configuration: the key, its value and where it is added.
 */
@Getter
public class ApiKeyConfig {

    private final String key;
    private final String value;
    private final String addTo;

    @ConstructorProperties({"key", "value", "addTo"})
    public ApiKeyConfig(final String key, final String value, final String addTo) {
        this.key = key;
        this.value = value;
        this.addTo = addTo;
    }
}
