/*
 * Static helper that turns a polled cancellation flag into a CancelTaskException, so callers stop
 * work by unwinding the stack instead of checking return values.
 */
package com.valdador.plugin.scheduled_tasks.exception.utils;

import com.valdador.plugin.scheduled_tasks.exception.CancelTaskException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public class ExceptionUtils {
    private ExceptionUtils() {
    }


    public static void checkTaskCancellation(CancelationHandler cancellation) throws CancelTaskException {
        if (cancellation.isCanceled()) {
            throw new CancelTaskException("Cancelled by user");
        }
    }
}
