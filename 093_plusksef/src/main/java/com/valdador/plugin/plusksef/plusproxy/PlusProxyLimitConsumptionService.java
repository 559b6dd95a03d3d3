/*
 * Groups import-table row ids by the system type read from each row. For each type that has a base
 * URL, it sends one JSON POST with the plugin key, the imported-invoices counter and the row
 * count. A non-2xx answer or any exception puts those ids into an in-memory pending list, which
 * flushPendingImportConsumption feeds back into the same pass. Both public methods are
 * synchronized, so the list is never read and changed by two threads at once.
 */
package com.valdador.plugin.plusksef.plusproxy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusksef.db.dao.ImportedDocumentTableDao;
import com.valdador.plugin.plusksef.db.entity.ImportedDocumentTableEntity;
import com.valdador.plugin.plusksef.plusproxy.dto.PlusProxyLimitSettings;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reports the invoices imported from KSeF to PlusProxy's limit counter, per KSeF system type.
 * Rows whose report fails stay pending and are reported by the next flush; a failed report never
 * fails the import.
 */
@Service
public class PlusProxyLimitConsumptionService {

    private static final Logger log = LoggerFactory.getLogger(PlusProxyLimitConsumptionService.class);
    private static final String SYSTEM_ID_HEADER = "X-System-Id";
    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    private PlusProxyLimitConfigurationService plusProxyLimitConfigurationService;

    @Autowired
    private ImportedDocumentTableDao importedDocumentTableDao;

    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(PlusProxyLimitConfigurationService.HTTP_REQUEST_TIMEOUT_SECONDS))
            .build();

    /**
     * Held only in memory, so ids still pending when the instance is discarded are never reported.
     */
    private final List<Long> pendingImportRowIds = new ArrayList<>();

    public synchronized void flushPendingImportConsumption() {
        // Copying and clearing first matters because failed rows are appended back to this list
        // during the pass. Iterating the live list would throw ConcurrentModificationException,
        // and without the clear old entries would be reported twice.
        List<Long> pending = new ArrayList<>(pendingImportRowIds);
        pendingImportRowIds.clear();
        runImportConsumptionReporting(pending);
    }

    /**
     * Reports the given rows of the import table: one request per system type, counting its rows.
     */
    public synchronized void runImportConsumptionReporting(List<Long> importRowIds) {
        Map<String, List<Long>> rowsBySystemType = new LinkedHashMap<>();
        for (Long rowId : importRowIds) {
            // Ids for which get returns null are dropped for good, including from the pending
            // list. A duplicate id counts each time it appears: [5, 5] of one type reports amount
            // 2.
            ImportedDocumentTableEntity row = importedDocumentTableDao.get(rowId);
            if (row != null) {
                rowsBySystemType.computeIfAbsent(row.getSystemType(), type -> new ArrayList<>()).add(rowId);
            }
        }
        rowsBySystemType.forEach((systemType, rowIds) -> {
            PlusProxyLimitSettings settings = plusProxyLimitConfigurationService.readPlusProxyLimitSettings(systemType);
            // Without a base URL the rows of that type are skipped and not kept pending, so they
            // are never reported later.
            if (StringUtils.isBlank(settings.getBaseUrl())) {
                return;
            }
            try {
                report(settings, rowIds.size());
            } catch (Exception e) {
                log.warn("Reporting {} imported invoices to PlusProxy failed, kept for the next run: {}", rowIds.size(), e.getMessage());
                pendingImportRowIds.addAll(rowIds);
            }
        });
    }

    private void report(PlusProxyLimitSettings settings, int amount) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pluginKey", settings.getPluginKey());
        body.put("counter", PlusProxyLimitConfigurationService.COUNTER_INVOICES_IMPORTED_FROM_KSEF);
        body.put("amount", amount);
        HttpRequest request = HttpRequest.newBuilder(URI.create(settings.getBaseUrl() + PlusProxyLimitConfigurationService.LIMIT_CONSUMPTION_API_PATH))
                .timeout(Duration.ofSeconds(PlusProxyLimitConfigurationService.HTTP_REQUEST_TIMEOUT_SECONDS))
                .header("Content-Type", "application/json")
                .header(SYSTEM_ID_HEADER, plusProxyLimitConfigurationService.getSystemIdForHttpHeader())
                .POST(HttpRequest.BodyPublishers.ofByteArray(JSON.writeValueAsBytes(body)))
                .build();
        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
        // Integer division treats 200 to 299 as success. 204 / 100 is 2, while 302 / 100 is 3 and
        // throws, and the caller then keeps the rows pending.
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("PlusProxy answered " + response.statusCode() + ": " + response.body());
        }
    }
}
