/*
 * Pairs actual and expected values for plugin state, version and content id, along with the spec
 * revision and the time of the snapshot.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.Version;

import java.time.Instant;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.NonNull;

public record ReconciliationStatus(
        @NonNull Property<Plugin.PluginState> state,
        @NonNull Property<Version> version,
        @NonNull Property<ContentId> contentId,
        @NonNull Optional<Integer> specRevision, @NonNull Instant updated
) {

    public boolean isSynced() {
        // Synced only when all three properties match. Two nulls count as equal, so an absent
        // plugin with no spec is synced.
        return Stream.of(state, version, contentId).allMatch(Property::isSynced);
    }

    public PluginStatusSnapshot pluginStatus() {
        // Rebuilds the actual side as a snapshot, leaving out the expectations.
        return new PluginStatusSnapshot(state.actual(), version.actual(), contentId.actual(), updated);
    }

    public record Property<T>(@Nullable T actual, @Nullable T expected) {

        public boolean isSynced() {
            return Objects.equals(actual, expected);
        }
    }
}
