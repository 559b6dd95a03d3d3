/*
 * Compares a plugin's live snapshot, or a supplied one, with its desired spec.
 */
package com.valdador.plugin.framework.core;

import lombok.NonNull;

public interface ReconciliationStatusResolver {

    @NonNull ReconciliationStatus status(String pluginKey);

    @NonNull ReconciliationStatus status(String pluginKey, PluginStatusSnapshot statusSnapshot);
}
