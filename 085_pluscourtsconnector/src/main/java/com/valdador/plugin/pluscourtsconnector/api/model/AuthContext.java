package com.valdador.plugin.pluscourtsconnector.api.model;

import com.valdador.plugin.pluscourtsconnector.api.enums.ApiHost;

import lombok.Getter;
import lombok.Setter;

/**
 * The portal account a connection signs in with (read from the plugin configuration) and the
 * portal it signs in to.
 */
@Getter
@Setter
public class AuthContext {
    private String username;
    private String accessKey;
    private ApiHost host;
}
