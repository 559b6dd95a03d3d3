package com.valdador.plugin.plusai.pcm.dto;

/**
 * The plugin's configuration file (JSON) as read from the configuration manager: the address of
 * the AI service and the subscription key sent with each call.
 */
public class PlusAiConfigurationDto {

    private String url;
    private String key;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
