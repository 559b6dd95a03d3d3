// Stand-in for the workflow server's update server client: the update server refused or failed a request.
package com.valdador.autoupdate.server.client;

public class UpdateServerException extends RuntimeException {

    private final int status;

    public UpdateServerException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
