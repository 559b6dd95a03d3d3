package com.valdador.plugin.indexsync.web.rest.support;

/**
 * The user a synchronization runs for, checked against the server's users.
 */
public class Credentials {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
