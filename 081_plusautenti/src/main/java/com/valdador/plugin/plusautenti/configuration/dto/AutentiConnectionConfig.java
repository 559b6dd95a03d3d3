package com.valdador.plugin.plusautenti.configuration.dto;

import com.valdador.plugin.plusautenti.clientapi.enums.AuthGrantType;

import lombok.Getter;
import lombok.Setter;

/**
 * One Autenti connection as stored in the plugin configuration: the API address, how to get a
 * token (connection type and its credentials) and, once connected, the token.
 */
@Getter
@Setter
public class AutentiConnectionConfig {
    private String apiUrl;
    private AuthGrantType connectionType;
    private String clientId;
    private String clientSecret;
    private String userName;
    private String pass;
    private String subjectToken;
    private transient String token;
}
