// Stands in for the workflow server's view/download-file event: runs the registered download hooks over a file being handed out.
package com.valdador.pwfl.workflow.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViewFileEventManager {

	private static final List<DownloadFileHook> HOOKS = new CopyOnWriteArrayList<>();

	private ViewFileEventManager() {
	}

	/** Adds a hook (the host registers each download-file hook component a plugin declares). */
	public static void register(DownloadFileHook hook) {
		HOOKS.add(hook);
	}

	public static void unregister(DownloadFileHook hook) {
		HOOKS.remove(hook);
	}

	public static OpenedFileContext execute(OpenedFileContext fileContext) {
		OpenedFileContext context = fileContext;
		for (DownloadFileHook hook : HOOKS) {
			context = hook.execute(context);
		}
		// the download hooks of the started plugins (@Hook components)
		for (DownloadFileHook hook : new com.valdador.pwfl.hook.HookRegistry().getHooks(DownloadFileHook.class)) {
			context = hook.execute(context);
		}
		return context;
	}
}
