// Stands in for the KSeF 2.0 SDK's AuthKsefTokenRequest: authentication with a KSeF token encrypted with KSeF's public key.
package pl.akmf.ksef.sdk.client.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthKsefTokenRequest {

    private String challenge;
    private ContextIdentifier contextIdentifier;
    private String encryptedToken;

    public AuthKsefTokenRequest() {
    }

    public AuthKsefTokenRequest(String challenge, ContextIdentifier contextIdentifier, String encryptedToken) {
        this.challenge = challenge;
        this.contextIdentifier = contextIdentifier;
        this.encryptedToken = encryptedToken;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public ContextIdentifier getContextIdentifier() {
        return contextIdentifier;
    }

    public void setContextIdentifier(ContextIdentifier contextIdentifier) {
        this.contextIdentifier = contextIdentifier;
    }

    public String getEncryptedToken() {
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
    }
}
