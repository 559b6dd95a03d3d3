package com.valdador.plugin.wizards.openprocess;

import lombok.Getter;

/**
 * Whether a request succeeded and, for a failure, the message for the user.
 */
@Getter
public class Result {

    public enum ResultStatus {
        SUCCESS, FAILURE
    }

    private final ResultStatus status;
    private final String message;

    public Result(ResultStatus status) {
        this(status, null);
    }

    public Result(ResultStatus status, String message) {
        this.status = status;
        this.message = message;
    }
}
