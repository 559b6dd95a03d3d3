/*
 * Converts a cancellation request into a CancelTaskException, which the diagnostic loops use to
 * abort between timed calls.
 */
package com.valdador.plugin.system.diagnostic.exception.util;

import com.valdador.plugin.system.diagnostic.exception.CancelTaskException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public class ExceptionUtils {

	public static void checkTaskCancellation(CancelationHandler cancellation) throws CancelTaskException {
		if (cancellation.isCanceled())
			throw new CancelTaskException("Cancelled by user");
	}

}
