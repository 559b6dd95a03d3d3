/*
 * Pairs the session token string with the Context it belongs to; InitSignedResponse embeds one,
 * and both fields stay null until set.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class SessionToken {

    private String token;
    private Context context;

    public String getToken() {
        return token;
    }

    public Context getContext() {
        return context;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

}
