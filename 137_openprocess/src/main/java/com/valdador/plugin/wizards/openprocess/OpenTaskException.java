/*
 * Unchecked exception that OpenProcessTask throws from its transaction callback to signal a failed
 * reopen, wrapping the cause.
 */
package com.valdador.plugin.wizards.openprocess;

@SuppressWarnings("PMD.AtLeastOneConstructor")
public class OpenTaskException extends RuntimeException {

    public OpenTaskException() {
        super();
    }

    public OpenTaskException(String message) {
        super(message);
    }

    public OpenTaskException(Exception e) {
        super(e);
    }

}
