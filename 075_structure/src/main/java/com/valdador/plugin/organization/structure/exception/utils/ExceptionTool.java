/*
 * Static helpers that turn a canceled task into a TaskCanceledException and render an exception's
 * stack trace as text, optionally truncated.
 */
package com.valdador.plugin.organization.structure.exception.utils;

import com.valdador.plugin.organization.structure.exception.TaskCanceledException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionTool {

    private ExceptionTool()
    {
    }

    public static void checkTaskCancellation(CancelationHandler cancelationHandler) throws TaskCanceledException {
        if (cancelationHandler.isCanceled()) {
            throw new TaskCanceledException("Cancelled by user");
        }
    }

    /**
     * A null or negative maxLength means no limit; otherwise the trace is cut to that many
     * characters. Example: a 500-character trace yields 100 characters for maxLength 100 and all
     * 500 for 1000.
     */
    public static String getStackTrace(Exception e, Integer maxLength) {
        String stackTrace = ExceptionUtils.getStackTrace(e);
        if (maxLength == null || maxLength < 0) {
            maxLength = stackTrace.length();
        }
        return stackTrace.substring(0, Math.min(stackTrace.length(), maxLength));
    }
}
