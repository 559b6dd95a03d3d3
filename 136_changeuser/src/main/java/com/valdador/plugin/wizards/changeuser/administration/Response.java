package com.valdador.plugin.wizards.changeuser.administration;

/**
 * The outcome of an administration request: whether it succeeded and, if there is one, the message
 * for the user.
 */
public class Response {

    private final boolean success;
    private final String message;

    public Response(boolean success) {
        this(success, null);
    }

    public Response(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
