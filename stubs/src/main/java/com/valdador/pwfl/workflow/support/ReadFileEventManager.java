// Stands in for the workflow server's read-file event: runs the registered read hooks over a file being read.
package com.valdador.pwfl.workflow.support;

import com.valdador.pwfl.archive.WfFile;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReadFileEventManager {

	private static final List<ReadFileHookAdapter> HOOKS = new CopyOnWriteArrayList<>();

	private ReadFileEventManager() {
	}

	/** Adds a hook (the host registers each read-file hook component a plugin declares). */
	public static void register(ReadFileHookAdapter hook) {
		HOOKS.add(hook);
	}

	public static void unregister(ReadFileHookAdapter hook) {
		HOOKS.remove(hook);
	}

	/** The context of the file after every registered hook (and every read-file @Hook of the active plugins) has run over it, in registration order. */
	public static OpenedFileContext execute(InputStream inputStream, WfFile file, String mimeType, String processId,
			String activityId, String userName) {
		OpenedFileContext context = new OpenedFileContext(inputStream, file, mimeType, processId, activityId, userName);
		for (ReadFileHookAdapter hook : HOOKS) {
			context = hook.execute(context);
		}
		for (ReadFileHookAdapter hook : new com.valdador.pwfl.hook.HookRegistry().getHooks(ReadFileHookAdapter.class)) {
			if (!HOOKS.contains(hook)) {
				context = hook.execute(context);
			}
		}
		return context;
	}
}
