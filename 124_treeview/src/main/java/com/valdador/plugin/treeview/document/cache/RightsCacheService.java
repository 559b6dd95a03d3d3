/*
 * Answers whether the current user may read a document class, using a Guava loading cache keyed by
 * user name and class id. A cache miss asks DocumentClassRightService, and an entry expires one
 * minute after its last access. The loader reads the autowired field only when it runs, so the
 * service injected after construction is in place by the first lookup.
 */
package com.valdador.plugin.treeview.document.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.treeview.document.service.DocumentClassRightService;
import com.valdador.pwfl.administration.user.UserContext;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Caches the current user's read right to each document class, one minute after it was last read.
 */
@Service
public class RightsCacheService {
    @Autowired
    private DocumentClassRightService documentClassRightService;
    private final LoadingCache<Map.Entry<String, Long>, Boolean> rightsCache;

    public boolean getRightValue(Long documentClassId) {
        String username = UserContext.current().getUser().getUserName();
        try {
            // Checked loader exceptions arrive wrapped in ExecutionException and are rethrown
            // unchecked; Guava reports unchecked loader failures as UncheckedExecutionException
            // instead.
            return this.rightsCache.get(new SimpleEntry<>(username, documentClassId));
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public RightsCacheService() {
        this.rightsCache = CacheBuilder.newBuilder().expireAfterAccess(1L, TimeUnit.MINUTES).build(new CacheLoader<Map.Entry<String, Long>, Boolean>() {
            public Boolean load(Map.Entry<String, Long> userAndClass) {
                // The key holds the user name and the value holds the class id; they are passed in
                // the order the rights service expects.
                return RightsCacheService.this.documentClassRightService.hasReadRightToDocumentClass(userAndClass.getValue(), userAndClass.getKey());
            }
        });
    }
}
