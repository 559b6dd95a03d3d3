// Stands in for the workflow server's cancellation of a running generation.
package com.valdador.pwfl.impl.handler;

public class CancellationHandlerImpl implements CancellationHandler {

	private boolean cancelled;
	private boolean finished;

	@Override
	public synchronized void cancel() {
		if (!finished) {
			cancelled = true;
		}
	}

	@Override
	public synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public synchronized void notifyFinished() {
		finished = true;
	}
}
