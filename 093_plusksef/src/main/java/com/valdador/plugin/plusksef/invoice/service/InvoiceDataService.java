/*
 * Turns invoice XML bytes into a key-value data map, optionally adding per-document custom keys.
 */
package com.valdador.plugin.plusksef.invoice.service;

import java.util.Map;

public interface InvoiceDataService {
    Map<String, Object> getInvoiceDataWithCustomKeys(byte[] documentBytes, long documentId) throws Exception;
    Map<String, Object> getInvoiceData(byte[] documentBytes) throws Exception;
}
