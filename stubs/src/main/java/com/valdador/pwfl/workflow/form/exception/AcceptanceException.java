// Stand-in for the workflow server's component API: a component refuses the acceptance of the task (the message is shown to the user).
package com.valdador.pwfl.workflow.form.exception;

public class AcceptanceException extends Exception {

    public AcceptanceException(String message) {
        super(message);
    }

    public AcceptanceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AcceptanceException(Throwable cause) {
        super(cause);
    }
}
