/*
 * Holds the listeners registered against one plugin and passes start and stop notifications to all
 * of them.
 */
package com.valdador.plugin.framework.core.dependency;

import com.valdador.plugin.framework.util.Exceptions;
import com.valdador.plugin.framework.util.MultiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class PluginDependencyListeners {

  /**
   * The copy-on-write set iterates over a snapshot, so removeListener may remove inside its loop;
   * a listener equal to one already present is kept once.
   */
  private final Set<PluginDependencyListener> listeners = new CopyOnWriteArraySet<>();

  public void addListener(PluginDependencyListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  /**
   * Removes at most one listener: the first one whose plugin key matches.
   */
  public void removeListener(String pluginKey) {
    for (PluginDependencyListener listener : listeners) {
      if (listener.getPlugin().getKey().equals(pluginKey)) {
        listeners.remove(listener);
        return;
      }
    }
  }

  public void pluginStopped() {
    callListeners(listener -> listener.pluginStopped());
  }

  public void pluginStarted() {
    callListeners(listener -> listener.pluginStarted());
  }
  
  private void callListeners(Consumer<PluginDependencyListener> op) {
    // Every listener is called even if an earlier one fails, because Exceptions.safe hands each
    // failure to exceptions::add; the collected failures are rethrown together as one
    // MultiException.
    List<Exception> exceptions = new ArrayList<>();
    for (PluginDependencyListener listener : listeners) {
      Exceptions.safe(() -> op.accept(listener), exceptions::add);
    }
    if (!exceptions.isEmpty()) {
      throw new MultiException("Error during listeners invocation", exceptions);
    }
  }

}
