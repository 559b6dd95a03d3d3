// Stands in for the workflow server's helper that runs an action and logs instead of throwing its failure.
package com.valdador.pwfl.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Exceptions {

	private static final Logger log = LoggerFactory.getLogger(Exceptions.class);

	@FunctionalInterface
	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	private Exceptions() {
	}

	/** Runs the action; an exception it throws is logged, not passed on. Returns whether it succeeded. */
	public static boolean safe(ThrowingRunnable action) {
		try {
			action.run();
			return true;
		} catch (Exception e) {
			log.warn("Action failed", e);
			return false;
		}
	}
}
