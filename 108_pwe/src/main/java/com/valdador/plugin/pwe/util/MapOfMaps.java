/*
 * A HashMap whose values are inner maps, giving two-level lookup by outer key and then inner key.
 */
package com.valdador.plugin.pwe.util;

import java.util.HashMap;
import java.util.Map;

public class MapOfMaps<T, U, V> extends HashMap<T, Map<U, V>> {

    private static final long serialVersionUID = 1L;
}
