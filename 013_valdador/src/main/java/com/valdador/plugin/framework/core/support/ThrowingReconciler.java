/*
 * Implements Reconciler so that every operation throws UnsupportedOperationException. It can fill
 * a place where a Reconciler is required, but any call to it fails at once. It is marked for
 * removal.
 */
package com.valdador.plugin.framework.core.support;

import com.valdador.plugin.framework.core.PluginSpec;
import com.valdador.plugin.framework.core.PluginStatusSnapshot;
import com.valdador.plugin.framework.core.Reconciler;
import com.valdador.plugin.framework.core.ReconciliationStatus;
import com.valdador.plugin.framework.core.ReconciliationStatusResolver;

import java.util.Map;

import lombok.NonNull;

@Deprecated(forRemoval = true)
public class ThrowingReconciler implements Reconciler {

    @NonNull
    @Override
    public ReconciliationStatus status(String pluginKey) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ReconciliationStatus status(String pluginKey, PluginStatusSnapshot statusSnapshot) {
        throw new UnsupportedOperationException();
    }

    /**
     * This also throws, so a full reconciliation run fails before it does any work.
     */
    @Override
    public void reconcileAll() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public ReconciliationStatus reconcile(String pluginKey) {
        throw new UnsupportedOperationException();
    }

    /**
     * No resolver is built from the baseline map, whatever it holds.
     */
    @NonNull
    @Override
    public ReconciliationStatusResolver statusResolverUsing(Map<String, PluginSpec> baseline) {
        throw new UnsupportedOperationException();
    }
}
