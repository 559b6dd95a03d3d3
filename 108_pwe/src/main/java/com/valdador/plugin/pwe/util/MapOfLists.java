package com.valdador.plugin.pwe.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map holding a list of values per key.
 */
public class MapOfLists<K, V> extends HashMap<K, List<V>> {

	private static final long serialVersionUID = 1L;

	/**
	 * Appends the value to the key's list, starting the list for a new key.
	 */
	public void addValueToList(K key, V value) {
		computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}
}
