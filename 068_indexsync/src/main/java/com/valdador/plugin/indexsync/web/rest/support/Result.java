package com.valdador.plugin.indexsync.web.rest.support;

/**
 * Outcome of a request: whether it succeeded, and a message.
 */
public class Result {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
