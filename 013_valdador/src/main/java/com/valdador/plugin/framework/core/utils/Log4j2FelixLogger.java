/*
 * Routes the Felix framework's log calls to an SLF4J logger, mapping Felix levels 1 to 4 onto
 * error, warn, info and debug; before logging, a BundleException that carries a nested exception
 * is swapped for that nested cause.
 */
package com.valdador.plugin.framework.core.utils;

import org.apache.felix.framework.Logger;
import org.osgi.framework.BundleException;
import org.slf4j.LoggerFactory;

public class Log4j2FelixLogger extends Logger {

	private static final org.slf4j.Logger log = LoggerFactory.getLogger(Log4j2FelixLogger.class);

	@Override
	protected void doLogOut(int level, String msg, Throwable throwable) {
		throwable = unwrapped(throwable);
		switch (level) {
		case 1:
			log.error(msg, throwable);
			break;
		case 2:
			log.warn(msg, throwable);
			break;
		case 3:
			log.info(msg, throwable);
			break;
		case 4:
			log.debug(msg, throwable);
			break;
		default:
			// Levels outside 1 to 4 are logged at debug with the level number prefixed, and any
			// throwable is dropped.
			log.debug(("UNKNOWN[" + level + "]: " + msg));
			break;
		}
	}

	private Throwable unwrapped(Throwable throwable) {
		if (throwable != null && throwable instanceof BundleException) {
			if (((BundleException) throwable).getNestedException() != null) {
				throwable = ((BundleException) throwable).getNestedException();
			}
		}
		return throwable;
	}

}
