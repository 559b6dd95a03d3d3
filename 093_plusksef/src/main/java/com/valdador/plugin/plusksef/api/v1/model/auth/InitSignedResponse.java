/*
 * Carries the result of a signed session initialisation: a timestamp, a reference number and a
 * SessionToken. That token bundles the token string with its Context, so callers reach the
 * session's identifier and roles through getSessionToken().getContext().
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class InitSignedResponse {

    private String timestamp;
    private String referenceNumber;
    private SessionToken sessionToken;

    public String getTimestamp() {
        return timestamp;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public SessionToken getSessionToken() {
        return sessionToken;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReferenceNumber(final String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setSessionToken(final SessionToken sessionToken) {
        this.sessionToken = sessionToken;
    }
}
