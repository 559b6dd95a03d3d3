package com.valdador.plugin.scheduldedtask.exceptions.checker;

import com.valdador.plugin.scheduldedtask.exceptions.TaskCanceledException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

public class ExceptionChecker {

	/**
	 * Check if task was cancelled
	 * 
	 * @param cancellation
	 * @throws TaskCanceledException when the task has been cancelled
	 */
	public static void checkTaskCancellation(CancelationHandler cancellation) throws TaskCanceledException {
		// Throwing lets a long loop stop at its next check without passing a flag back up. The
		// handler must not be null.
		if (cancellation.isCanceled()) {
			throw new TaskCanceledException("Cancelled by user");
		}
	}

}
