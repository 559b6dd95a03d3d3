package com.valdador.plugin.dashboard.web.support;

/**
 * Success flag plus an optional message. The no-argument constructor leaves success false and
 * message null.
 */
public class RestResult {

    private boolean success;
    private String message;

    public RestResult() {
        super();
    }

    /**
     * The message stays null.
     */
    public RestResult(boolean success) {
        this(success, null);
    }

    public RestResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Returns RestResult initiated as a successful
     *
     * @return result
     */
    public static RestResult success() {
        return new RestResult(true);
    }

    /**
     * Returns RestResult initiated as an error
     *
     * @return result
     */
    public static RestResult error() {
        return new RestResult(false);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
