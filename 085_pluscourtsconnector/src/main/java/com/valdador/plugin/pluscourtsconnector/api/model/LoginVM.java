package com.valdador.plugin.pluscourtsconnector.api.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The login request of the portal's profile authentication.
 */
@Getter
@AllArgsConstructor
public class LoginVM {
    private String username;
    private String accessKey;
}
