/*
 * Holds one static thread pool shared by background synchronization tasks and shuts it down when
 * the plugin stops.
 */
package com.valdador.plugin.indexsync.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

	private static final long TERMINATION_AWAIT_MS = 5000;

	/**
	 * Ten fixed threads over an unbounded queue, so extra tasks wait in the queue instead of being
	 * rejected.
	 */
	private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static ExecutorService get() {
		return EXECUTOR;
	}

	public static void showdown() {
		if (!EXECUTOR.isShutdown()) {
			EXECUTOR.shutdown();
			try {
				// Waits up to five seconds for tasks to end; on timeout or interrupt, shutdownNow
				// interrupts running tasks and drops queued ones.
				if (!EXECUTOR.awaitTermination(TERMINATION_AWAIT_MS, TimeUnit.MILLISECONDS)) {
					EXECUTOR.shutdownNow();
				}
			} catch (InterruptedException exception) {
				EXECUTOR.shutdownNow();
			}
		}
	}

}
