/*
 * Carries a password-grant token request, adding a user name and password to the client id, secret
 * and grant type; it can be built with the builder.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AutentiPasswordAuthorizationRequest {
    private String client_id;
    private String client_secret;
    private String grant_type;
    private String username;
    private String password;
}
