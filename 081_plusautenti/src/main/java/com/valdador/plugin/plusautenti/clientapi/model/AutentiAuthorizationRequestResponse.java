/*
 * Holds the token answer as mutable properties; the snake_case field names give the Lombok
 * accessors that name.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The token answer of {apiUrl}/auth/token.
 */
@Getter
@Setter
public class AutentiAuthorizationRequestResponse {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private Long expires_in;
}
