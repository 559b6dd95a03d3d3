/*
 * Turns a cancellation flag into an unchecked CancelTaskException, so work can stop by throwing at
 * a checkpoint.
 */
package com.valdador.plugin.administrationtools.scheduledtask.exception.util;

import com.valdador.plugin.administrationtools.scheduledtask.exception.CancelTaskException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

/***
 * Util class containing helper methods for exception handling.
 */
public class ExceptionUtils {

    private ExceptionUtils(){

    }

    /**
     * Throws with the message "Cancelled by user" when isCanceled() is true; otherwise it simply
     * returns.
     */
    public static void checkTaskCancellation(CancelationHandler cancellation) throws CancelTaskException {
        if (cancellation.isCanceled()) {
            throw new CancelTaskException("Cancelled by user");
        }
    }
}
