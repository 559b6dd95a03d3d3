/*
 * Provides a 60-second connection timeout constant and a check that turns a cancel request into an
 * FTPOperationCancelledException.
 */
package com.valdador.plugin.ftp.connection.helper;

import com.valdador.plugin.ftp.exception.FTPOperationCancelledException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public final class FtpConnectionUtils {

    public static final int CONNECTION_TIMEOUT_MS = 60000;

    public static void ensureNotCancelled(CancelationHandler cancelationHandler) {
        // A null handler, or a null from isCanceled, counts as not cancelled.
        if (cancelationHandler != null && Boolean.TRUE.equals(cancelationHandler.isCanceled())) {
            throw new FTPOperationCancelledException();
        }
    }

    private FtpConnectionUtils() {
    }
}
