package com.valdador.plugin.plusksef.latarnia.api.service;

import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaStatusDto;

/**
 * The KSeF status service (Latarnia): its state and messages about outages.
 */
public interface LatarniaApiService {

    /**
     * The status at the base address, or null when it cannot be read.
     */
    LatarniaStatusDto fetchStatus(String baseUrl);
}
