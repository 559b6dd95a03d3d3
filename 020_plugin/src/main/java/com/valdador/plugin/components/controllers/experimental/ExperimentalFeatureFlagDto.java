/*
 * Immutable shape for one feature flag: its key and whether it is enabled.
 */
package com.valdador.plugin.components.controllers.experimental;

public record ExperimentalFeatureFlagDto(String key, boolean enabled) {
}
