/*
 * Applies a stored authorization configuration to an outgoing SOAP message by switching on its
 * type. API key, basic and bearer credentials become MIME headers, WSSE adds a username token to
 * the SOAP header, and OAuth2 fetches an access token from OAuthAuthenticatorService and sends it
 * as a bearer header. Each branch casts to the matching subclass, so the runtime class must agree
 * with getAuthorizationType or a ClassCastException follows.
 */
package com.valdador.plugin.datasource.soap.auth.provider;

import com.valdador.plugin.datasource.soap.auth.authenticator.OAuthAuthenticatorService;
import com.valdador.plugin.datasource.soap.auth.domain.ApiKeyConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.BasicAuthConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.BearerTokenConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.OAuthConfiguration;
import com.valdador.plugin.datasource.soap.auth.domain.WsseConfiguration;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import javax.xml.namespace.QName;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.xml.security.utils.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AuthProviderComponent {

    @Autowired
    private OAuthAuthenticatorService oAuthAuthenticatorService;

    /**
     * SneakyThrows lets SOAP exceptions from header and element creation escape without a throws
     * clause.
     */
    @SneakyThrows
    public void provide(AuthorizationConfiguration authorization, SOAPMessage soapRequest) {
        switch (authorization.getAuthorizationType()) {
            case API_KEY:
                var apiKeyConfig = (ApiKeyConfiguration) authorization;
                // The configured key becomes the header name itself, and setHeader replaces any
                // earlier value under that name.
                soapRequest.getMimeHeaders().setHeader(apiKeyConfig.getKey(), apiKeyConfig.getValue());
                break;
            case BASIC_AUTH:
                var basicAuthConfig = (BasicAuthConfiguration) authorization;
                // Username and password are joined with a colon and Base64-encoded; for example
                // user "a" and password "b" give "Basic YTpi".
                soapRequest.getMimeHeaders().setHeader("Authorization",
                        "Basic " + Base64.encode((basicAuthConfig.getUsername() + ":" + basicAuthConfig.getPassword()).getBytes())
                );
                break;
            case BEARER_TOKEN:
                var bearerTokenConfig = (BearerTokenConfiguration) authorization;
                soapRequest.getMimeHeaders().setHeader("Authorization", "Bearer " + bearerTokenConfig.getToken());
                break;
            case WSSE:
                var wsseConfig = (WsseConfiguration) authorization;
                // Security declares the wsse prefix with its namespace, so the Username and
                // Password children below can be added with the bare prefix and resolve to the
                // same namespace.
                SOAPElement security = soapRequest.getSOAPHeader().addChildElement(
                        "Security",
                        "wsse",
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
                );
                SOAPElement usernameToken = security.addChildElement(
                        "UsernameToken",
                        "wsse",
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
                );
                SOAPElement userNameElm = usernameToken.addChildElement("Username", "wsse");
                userNameElm.addTextNode(wsseConfig.getUsername());
                SOAPElement passwordElm = usernameToken.addChildElement("Password", "wsse");
                // The Type attribute marks the password as sent in plain text rather than as a
                // digest.
                passwordElm.addAttribute(
                        new QName("Type"),
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText"
                );
                passwordElm.addTextNode(wsseConfig.getPassword());
                break;
            case OAUTH2:
                // The token is requested from the authenticator service each time a message is
                // prepared for an OAuth2 configuration.
                var bearerToken = oAuthAuthenticatorService.getAccessToken((OAuthConfiguration) authorization);
                soapRequest.getMimeHeaders().setHeader("Authorization", "Bearer " + bearerToken);
                break;
        }
    }
}
