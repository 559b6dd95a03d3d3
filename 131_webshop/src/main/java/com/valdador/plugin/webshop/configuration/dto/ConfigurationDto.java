package com.valdador.plugin.webshop.configuration.dto;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One webshop configuration file: its settings as the file holds them, handed to the webshop
 * window as they are.
 */
public class ConfigurationDto {

    private final Map<String, Object> settings = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getSettings() {
        return settings;
    }

    @JsonAnySetter
    public void setSetting(String name, Object value) {
        settings.put(name, value);
    }
}
