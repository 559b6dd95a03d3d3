/*
 * The stored desired state of one plugin: key, name, revision, version, content id, enabled flag
 * and timestamps. Lombok rejects null for the marked components, and @With adds
 * copy-with-one-change methods.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;

import java.time.Instant;

import lombok.NonNull;
import lombok.With;

@With
public record PluginSpec(@NonNull String key, @NonNull String name,
                         int revision, @NonNull Version version,
                         @NonNull ContentId contentId, boolean enabled,
                         @NonNull Instant installed, @NonNull Instant updated) {
}
