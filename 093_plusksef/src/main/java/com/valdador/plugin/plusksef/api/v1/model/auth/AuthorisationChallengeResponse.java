/*
 * Carries the timestamp and challenge returned from the authorisation challenge step, both as raw
 * strings that stay null until set.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class AuthorisationChallengeResponse {

    private String timestamp;
    private String challenge;

    public String getTimestamp() {
        return timestamp;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public void setChallenge(final String challenge) {
        this.challenge = challenge;
    }

}
