/*
 * Plugin lifecycle hook: starting needs no work, and stopping shuts down the shared
 * synchronization thread pool.
 */
package com.valdador.plugin.indexsync.hook;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.plugin.indexsync.manager.ExecutorManager;

public class IndexSyncHook implements PluginHook {

	@Override
	public void start() throws PluginsException {

	}

	@Override
	public void stop() throws PluginsException {
		ExecutorManager.showdown();
	}

}
