package com.valdador.plugin.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class Maps {

    /**
     * Each key mapped to the function's value for it, in the set's order.
     */
    public static <K, V> Map<K, V> toMap(Set<K> keys, Function<? super K, V> valueFunction) {
        Map<K, V> result = new LinkedHashMap<>();
        keys.forEach(key -> result.put(key, valueFunction.apply(key)));
        return result;
    }

    /**
     * The map with each value replaced by the function's result for its entry.
     */
    public static <K, V, R> Map<K, R> mapValues(Map<K, V> map, BiFunction<? super K, ? super V, R> valueFunction) {
        Map<K, R> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(key, valueFunction.apply(key, value)));
        return result;
    }
}
