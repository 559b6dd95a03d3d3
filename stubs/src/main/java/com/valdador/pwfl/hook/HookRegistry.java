// Stands in for the workflow server's registry of hooks: the @Hook components of the active plugins, which the server calls at its hook points.
package com.valdador.pwfl.hook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One registry for the whole server; every instance sees the same hooks. */
public class HookRegistry {

	private static final Map<String, List<Object>> HOOKS = new ConcurrentHashMap<String, List<Object>>();

	public void register(String pluginKey, Collection<?> hooks) {
		HOOKS.put(pluginKey, new ArrayList<Object>(hooks));
	}

	public void unregister(String pluginKey) {
		HOOKS.remove(pluginKey);
	}

	/** The registered hooks of the given kind. */
	public <T> List<T> getHooks(Class<T> type) {
		List<T> hooks = new ArrayList<T>();
		for (List<Object> pluginHooks : HOOKS.values()) {
			for (Object hook : pluginHooks) {
				if (type.isInstance(hook)) {
					hooks.add(type.cast(hook));
				}
			}
		}
		return hooks;
	}
	/**
	 * One hook of the kind that calls every registered hook in turn: a boolean answer is true when
	 * all of them answer true (so with no hook), another answer is the first that is not null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T invoke(Class<T> type) {
		return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(this, args);
			}
			Object answer = method.getReturnType() == boolean.class ? Boolean.TRUE : null;
			for (T hook : getHooks(type)) {
				Object result = method.invoke(hook, args);
				if (method.getReturnType() == boolean.class) {
					answer = (Boolean) answer && (Boolean) result;
				} else if (answer == null) {
					answer = result;
				}
			}
			return answer;
		});
	}
}
