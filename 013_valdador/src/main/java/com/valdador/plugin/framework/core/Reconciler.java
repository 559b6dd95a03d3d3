/*
 * Adds reconciliation of one plugin or all plugins to status resolution, plus a resolver fixed to
 * a given baseline.
 */
package com.valdador.plugin.framework.core;

import java.util.Map;

import lombok.NonNull;

public interface Reconciler extends ReconciliationStatusResolver {

    void reconcileAll();

    @NonNull ReconciliationStatus reconcile(String pluginKey);

    @NonNull ReconciliationStatusResolver statusResolverUsing(Map<String, PluginSpec> baseline);
}
