// Stands in for the workflow server's engine transaction over the in-memory host store, whose changes take effect at once: commit and rollback have nothing to write or undo.
package com.valdador.pwfl.transaction;

import java.util.HashMap;
import java.util.Map;

public class StoreSharkTransaction implements ExtendedSharkTransaction {

	private final Map<String, Object> properties = new HashMap<>();

	@Override
	public void addContextProperty(String key, Object value) {
		properties.put(key, value);
	}

	@Override
	public Object getContextProperty(String key) {
		return properties.get(key);
	}

	@Override
	public void commit() {
		properties.clear();
	}

	@Override
	public void rollback() {
		properties.clear();
	}

	@Override
	public void release(Exception cause) {
		properties.clear();
	}
}
