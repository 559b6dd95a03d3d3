/*
 * Holds mapping tables in a static Guava cache under random UUID keys. Entries expire thirty
 * minutes after they are written and at most 200 are kept, so get returns null once a key has
 * expired or been evicted.
 */
package com.valdador.plugin.oci.action;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class ParamsMapperCache {

    private static final Cache<String, Map<String, String>> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .maximumSize(200)
            .build();

    public String put(Map<String, String> mapping) {
        String key = UUID.randomUUID().toString();
        cache.put(key, mapping);
        return key;
    }

    public Map<String, String> get(String key) {
        return cache.getIfPresent(key);
    }
}
