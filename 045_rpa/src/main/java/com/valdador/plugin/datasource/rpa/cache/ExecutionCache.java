/*
 * Holds one named cache2k cache of RPA execution results. It reuses a cache of that name if one
 * already exists, and otherwise builds one whose loader performs the execution on a miss. Entries
 * expire one minute after being written and at most 1000 are kept, so an identical request within
 * that minute gets the stored result.
 */
package com.valdador.plugin.datasource.rpa.cache;

import java.util.concurrent.TimeUnit;

import org.cache2k.Cache;
import org.cache2k.Cache2kBuilder;
import org.cache2k.CacheManager;

public class ExecutionCache {

    private static final String CACHE_NAME = "rpa-executions";

    private final Cache<ExecutionCacheKey, ExecutionResult> cache;

    public ExecutionCache() {
        ClassLoader tccl = Thread.currentThread().getContextClassLoader();
        // Swaps in this class's own class loader while cache2k looks up or builds the cache. The
        // finally block restores the caller's loader even if building throws.
        Thread.currentThread().setContextClassLoader(ExecutionCache.class.getClassLoader());
        try {
            Cache<ExecutionCacheKey, ExecutionResult> cache = CacheManager.getInstance().getCache(CACHE_NAME);
            if (cache == null) {
                cache = new Cache2kBuilder<ExecutionCacheKey, ExecutionResult>() {
                }
                        .name(CACHE_NAME)
                        .loader(new ExecutionResultCacheLoader())
                        .expireAfterWrite(1, TimeUnit.MINUTES)
                        .entryCapacity(1000)
                        .build();
            }
            this.cache = cache;
        } finally {
            Thread.currentThread().setContextClassLoader(tccl);
        }
    }

    public ExecutionResult get(ExecutionCacheKey key) {
        // On a miss this blocks while the loader runs the whole execution; on a hit it returns the
        // stored result.
        return cache.get(key);
    }
}
