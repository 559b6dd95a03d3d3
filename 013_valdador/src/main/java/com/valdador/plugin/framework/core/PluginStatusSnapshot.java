package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.Version;

import java.time.Instant;

import javax.annotation.Nullable;

import lombok.NonNull;

/**
 * Current plugin status snapshot
 *
 * @param state     real plugin state
 * @param version   real plugin version
 * @param contentId real plugin content id
 * @param timestamp status snapshot timestamp
 */
public record PluginStatusSnapshot(
        @Nullable Plugin.PluginState state,
        @Nullable Version version,
        @Nullable ContentId contentId,
        @NonNull Instant timestamp
) {
}
