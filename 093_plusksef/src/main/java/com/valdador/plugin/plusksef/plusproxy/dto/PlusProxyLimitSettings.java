package com.valdador.plugin.plusksef.plusproxy.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Where the plugin reports its consumption of the PlusProxy limits (blank: nowhere) and the
 * plugin key it reports under.
 */
@Getter
@AllArgsConstructor
public class PlusProxyLimitSettings {
    private final String baseUrl;
    private final String pluginKey;
}
