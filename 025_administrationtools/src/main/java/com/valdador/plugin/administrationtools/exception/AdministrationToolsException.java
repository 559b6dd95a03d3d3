/*
 * Checked exception whose message is paired with an ErrorMessage category. Callers can read that
 * category through getErrorType when reporting the failure.
 */
package com.valdador.plugin.administrationtools.exception;

import com.valdador.plugin.administrationtools.exception.message.ErrorMessage;

public class AdministrationToolsException extends Exception {

    private static final long serialVersionUID = 10122021L;
    private final ErrorMessage errorType;

    public AdministrationToolsException(ErrorMessage errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorMessage getErrorType() {
        return errorType;
    }
}
