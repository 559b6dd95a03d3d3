/*
 * Caches the index definitions of each document class, keyed by class id, so repeated requests do
 * not call DocumentClassIndexFinder each time. An entry is loaded on its first request and dropped
 * one minute after its last access. A checked loader failure reaches callers wrapped in a
 * RuntimeException.
 */
package com.valdador.plugin.treeview.document.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndexCacheService {
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;
    private final LoadingCache<Long, List<DocumentClassIndex>> indicesCache;

    /**
     * A checked ExecutionException is wrapped in a RuntimeException; Guava reports unchecked
     * loader exceptions as UncheckedExecutionException instead.
     */
    public List<DocumentClassIndex> getIndices(Long documentClassId) {
        try {
            return this.indicesCache.get(documentClassId);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public IndexCacheService() {
        // The loader reaches documentClassIndexFinder through the outer instance only when it
        // loads, so the field must be injected before the first getIndices call but not during
        // construction.
        this.indicesCache = CacheBuilder.newBuilder().expireAfterAccess(1L, TimeUnit.MINUTES).build(new CacheLoader<Long, List<DocumentClassIndex>>() {
            public List<DocumentClassIndex> load(@NonNull Long documentClassId) {
                if (documentClassId == null) {
                    throw new NullPointerException("documentClassId is marked non-null but is null");
                } else {
                    return IndexCacheService.this.documentClassIndexFinder.findByDocumentClass(documentClassId);
                }
            }
        });
    }
}
