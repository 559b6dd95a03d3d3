// Stand-in for the workflow server's update server client: the installation the client speaks for.
package com.valdador.autoupdate.server.client;

public class Identity {

    private final String installationId;

    public Identity(String installationId) {
        this.installationId = installationId;
    }

    public String getInstallationId() {
        return installationId;
    }
}
