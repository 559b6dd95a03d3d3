/*
 * Spring component acting as the authentication manager: it hands back the authentication it is
 * given, unchanged, without inspecting it or throwing.
 */
package com.valdador.plugin.plusproject.core.security;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class AuthMgr implements AuthenticationManager {

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        return authentication;

    }

}
