package com.valdador.plugin.datasource.rpa.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collector;

/**
 * Collectors that Collectors does not offer.
 */
public final class CollectorsUtil {

    private CollectorsUtil() {}

    /**
     * Like Collectors.toMap, but null values are kept; the map is mutable and keeps the stream
     * order, and a later duplicate key replaces the earlier value.
     */
    public static <T, K, U> Collector<T, ?, Map<K, U>> toMap(Function<? super T, ? extends K> keyMapper,
                                                            Function<? super T, ? extends U> valueMapper) {
        return Collector.of(
                LinkedHashMap::new,
                (map, element) -> map.put(keyMapper.apply(element), valueMapper.apply(element)),
                (left, right) -> {
                    left.putAll(right);
                    return left;
                });
    }
}
