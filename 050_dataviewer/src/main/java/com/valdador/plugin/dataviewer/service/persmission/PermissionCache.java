/*
 * Caches menu-user permission answers in a concurrent map, each with an expiry time checked only
 * when read. put never expires (Long.MAX_VALUE), putTemporarily expires sixty seconds on,
 * invalidate drops everything, and get answers empty for a missing or expired entry.
 */
package com.valdador.plugin.dataviewer.service.persmission;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Permissions to menus, once found. A permission put for good lasts until the cache is
 * invalidated (the configuration changed); one put temporarily lasts a minute at most.
 */
@Component
public class PermissionCache {

    static final long TEMPORARY_MILLIS = 60_000;

    private final Map<MenuUserPair, Entry> permissions = new ConcurrentHashMap<>();

    public Optional<Boolean> get(MenuUserPair key) {
        Entry entry = permissions.get(key);
        if (entry == null) {
            return Optional.empty();
        }
        // An entry is still valid at exactly its expiry; removing by key and entry keeps any newer
        // entry that another thread put meanwhile.
        if (entry.expires < System.currentTimeMillis()) {
            permissions.remove(key, entry);
            return Optional.empty();
        }
        return Optional.of(entry.permitted);
    }

    public void put(MenuUserPair key, Boolean permitted) {
        permissions.put(key, new Entry(permitted, Long.MAX_VALUE));
    }

    public void putTemporarily(MenuUserPair key, Boolean permitted) {
        // An entry put at 1000 ms is answered until 61000.
        permissions.put(key, new Entry(permitted, System.currentTimeMillis() + TEMPORARY_MILLIS));
    }

    public void invalidate() {
        permissions.clear();
    }

    private static class Entry {

        private final boolean permitted;
        private final long expires;

        Entry(boolean permitted, long expires) {
            this.permitted = permitted;
            this.expires = expires;
        }
    }
}
