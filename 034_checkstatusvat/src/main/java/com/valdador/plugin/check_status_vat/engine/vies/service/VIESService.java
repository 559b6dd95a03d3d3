/*
 * Looks up VAT status data for one string holding a country code and number together.
 */
package com.valdador.plugin.check_status_vat.engine.vies.service;

import java.util.Map;

public interface VIESService {
    Map<String, Object> getStatusVatDataByNip(String nip);
}
