/*
 * Holds values shared by the interceptor and authenticator: JSON media type, header name, bearer
 * prefix and login path.
 */
package com.valdador.plugin.pluscourtsconnector.api.model;

import okhttp3.MediaType;

public final class AuthConstants {

    private AuthConstants() {
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    public static final String AUTH_HEADER_NAME = "Authorization";
    public static final String AUTH_TOKEN_TYPE = "Bearer";
    public static final String AUTH_URL = "/authenticate/profile";
}
