/*
 * Holds the four connection values parsed from a plugin configuration file; there are no setters,
 * so callers only read them through getters.
 */
package com.valdador.plugin.cpk.pcm.dtos;

public class ConnectionConfiguration {
    String enovaServer;
    String databaseHandle;
    String operator;
    String password;

    public String getEnovaServer() {
        return enovaServer;
    }

    public String getDatabaseHandle() {
        return databaseHandle;
    }

    public String getOperator() {
        return operator;
    }

    public String getPassword() {
        return password;
    }
}
