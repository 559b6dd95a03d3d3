/*
 * Wakes threads waiting on a shared monitor when any OSGi framework event arrives, and logs the
 * throwable of ERROR events. Any event counts as completion, errors included.
 */
package com.valdador.plugin.framework.support;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyingFrameworkListener implements FrameworkListener {

	private static final Logger logger = LoggerFactory.getLogger( NotifyingFrameworkListener.class );

	private final Object monitor;
	private volatile boolean done;

	public NotifyingFrameworkListener( Object monitor ){
		this.monitor = monitor;
	}

	public boolean isDone() {
		return done;
	}

	@Override
	public void frameworkEvent( FrameworkEvent event ) {
		synchronized( monitor ) {
			// Setting done under the lock lets a waiter that checks isDone under the same lock not
			// miss an earlier notify.
			done = true;
			monitor.notifyAll();
		}
		if ( event.getType() == FrameworkEvent.ERROR ) {
			logger.error( "FrameworkListener przechwycił błąd środowiska OSGi", event.getThrowable() );
		}
	}
}
