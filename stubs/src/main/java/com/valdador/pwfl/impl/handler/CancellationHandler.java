// Stands in for the workflow server's cancellation of a running generation.
package com.valdador.pwfl.impl.handler;

public interface CancellationHandler {

	void cancel();

	boolean isCancelled();

	/** Ends the generation; a later cancel changes nothing. */
	void notifyFinished();
}
