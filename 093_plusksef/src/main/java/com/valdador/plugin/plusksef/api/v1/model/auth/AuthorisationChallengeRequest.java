package com.valdador.plugin.plusksef.api.v1.model.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Asks KSeF for an authorisation challenge for a context (the taxpayer's NIP).
 */
public class AuthorisationChallengeRequest {

    private ContextIdentifier contextIdentifier;

    public AuthorisationChallengeRequest(ContextIdentifier contextIdentifier) {
        this.contextIdentifier = contextIdentifier;
    }

    public ContextIdentifier getContextIdentifier() {
        return contextIdentifier;
    }

    public enum IdentifierType {
        @SerializedName("onip")
        ONIP
    }
}
