/*
 * Checked exception whose message is meant for the user, optionally carrying the HTTP status and a
 * VIES error code; the one-argument form fills both with placeholders.
 */
package com.valdador.plugin.check_status_vat.exception;

import java.util.concurrent.ExecutionException;

/**
 * Wyjątek VIES do pokazania użytkownikowi.
 * Niesie kod statusu API(HTTP) oraz kod błędu API(VIES).
 */
public class ViesUserErrorException extends ExecutionException {

    /**
     * Placeholder for when no HTTP status is known; -1 cannot collide with a real status code.
     */
    public static final int HTTP_STATUS_UNKNOWN = -1;

    private final int httpStatusCode;
    private final String viesErrorCode;

    public ViesUserErrorException(String userError) {
        this(userError, HTTP_STATUS_UNKNOWN, null);
    }

    public ViesUserErrorException(String userError, int httpStatusCode, String viesErrorCode) {
        super(userError);
        this.httpStatusCode = httpStatusCode;
        this.viesErrorCode = viesErrorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getViesErrorCode() {
        return viesErrorCode;
    }
}
