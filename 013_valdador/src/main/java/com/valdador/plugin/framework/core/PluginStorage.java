/*
 * Stores the desired plugin specs by key. ReconcilerImpl reads the whole map through fetch to
 * refresh its baseline before each status or reconcile call.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;

import java.util.Map;
import java.util.Optional;

public interface PluginStorage {

    Map<String, PluginSpec> fetch();

    Optional<PluginSpec> get(String pluginKey);

    void insert(String key, String name, Version version, ContentId contentId);

    void update(String key, String name, Version version, ContentId contentId);

    void updateState(String key, boolean value);

    void increaseRevision(String key);

    void delete(String key);
}
