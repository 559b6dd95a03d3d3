package com.valdador.plugin.pluscourtsconnector.api.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The portal's access token: the login answer, and the holder shared by a client's interceptor
 * and authenticator.
 */
@Getter
@Setter
public class JWTToken {
    private volatile String token;
}
