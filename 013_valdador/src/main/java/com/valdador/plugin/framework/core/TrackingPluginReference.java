/*
 * Keeps one process-wide registry, reached through get(), that groups dependency listeners by the
 * key of the plugin they depend on. track adds a listener to the group for a key, and
 * pluginStarted or pluginStopped on that key notifies the whole group. untrack takes a dependent
 * plugin's key and removes its listener from every group.
 */
package com.valdador.plugin.framework.core;

import com.google.common.collect.Maps;
import com.valdador.plugin.framework.core.dependency.PluginDependencyListener;
import com.valdador.plugin.framework.core.dependency.PluginDependencyListeners;

import java.util.concurrent.ConcurrentMap;

public class TrackingPluginReference {
  
  private final ConcurrentMap<String, PluginDependencyListeners> references = Maps.newConcurrentMap();
  
  private static volatile TrackingPluginReference instance;
  
  private TrackingPluginReference() {}
  
  public static TrackingPluginReference get() {
    if (instance == null) {
      instance = new TrackingPluginReference();
    }
    return instance;
  }

  public void track(String pluginKey, PluginDependencyListener listener) {
    // computeIfAbsent on the concurrent map creates a group atomically, so concurrent track calls
    // for one key share the same group.
    references.computeIfAbsent(pluginKey, key -> new PluginDependencyListeners())
      .addListener(listener);
  }
  
  public void untrack(String pluginKey) {
    for (PluginDependencyListeners reference : references.values()) {
      reference.removeListener(pluginKey);
    }
  }
  
  public void pluginStopped(String pluginKey) {
    // Keys with no tracked listeners are ignored.
    if (references.containsKey(pluginKey)) {
      references.get(pluginKey).pluginStopped();
    }
  }
  
  public void pluginStarted(String pluginKey) {
    if (references.containsKey(pluginKey)) {
      references.get(pluginKey).pluginStarted();
    }
  }
  
}
