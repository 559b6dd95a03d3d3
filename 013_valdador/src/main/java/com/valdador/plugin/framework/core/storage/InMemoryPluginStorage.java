/*
 * Holds plugin specs in a concurrent map keyed by plugin key. Inserts start at revision 1 and
 * disabled. Updates, state changes and revision bumps replace the stored spec with a copy built
 * through with-methods, and act only on keys already present.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.core.PluginSpec;
import com.valdador.plugin.framework.core.PluginStorage;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryPluginStorage implements PluginStorage {

    private final Map<String, PluginSpec> plugins = new ConcurrentHashMap<>();

    @Override
    public Map<String, PluginSpec> fetch() {
        // Returns an unmodifiable snapshot, so later changes to the map do not show through to
        // callers.
        return Map.copyOf(plugins);
    }

    @Override
    public Optional<PluginSpec> get(String pluginKey) {
        return Optional.ofNullable(plugins.get(pluginKey));
    }

    @Override
    public void insert(String pluginKey, String name, Version version, ContentId contentId) {
        // putIfAbsent leaves an existing entry untouched, so inserting a duplicate key is ignored;
        // installed and updated both take the current time.
        plugins.putIfAbsent(pluginKey, new PluginSpec(pluginKey, name, 1, version, contentId, false, Instant.now(), Instant.now()));
    }

    @Override
    public void update(String pluginKey, String name, Version version, ContentId contentId) {
        // computeIfPresent applies the change atomically per key and does nothing for an unknown
        // key; for example, revision 3 becomes 4, with name, version, content id and updated time
        // replaced.
        plugins.computeIfPresent(pluginKey, (key, existing) -> existing
                .withName(name)
                .withVersion(version)
                .withContentId(contentId)
                .withRevision(existing.revision() + 1)
                .withUpdated(Instant.now()));
    }

    @Override
    public void updateState(String pluginKey, boolean enabled) {
        // Changing enabled leaves revision and updated time as they were.
        plugins.computeIfPresent(pluginKey, (key, definition) -> definition
                .withEnabled(enabled)
        );
    }

    @Override
    public void increaseRevision(String pluginKey) {
        plugins.computeIfPresent(pluginKey, (key, existing) -> existing
                .withRevision(existing.revision() + 1)
                .withUpdated(Instant.now()));
    }

    @Override
    public void delete(String pluginKey) {
        plugins.remove(pluginKey);
    }

}
