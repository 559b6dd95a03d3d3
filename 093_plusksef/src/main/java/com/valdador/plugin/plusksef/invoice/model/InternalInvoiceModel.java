/*
 * Builds one flat key-to-value map from a parsed invoice of schema version 1, 2 or 3. Each
 * constructor walks the key enum for its version in stream order and stores every readable value
 * after normalization. A key whose reading throws a NullPointerException is silently left out, and
 * any other failure is logged and also left out, so the map holds only keys whose values could be
 * read.
 */
package com.valdador.plugin.plusksef.invoice.model;

import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV1;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV2;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV3;
import com.valdador.plugin.plusksef.invoice.model.ksefV1.FakturaV1;
import com.valdador.plugin.plusksef.invoice.model.ksefV2.FakturaV2;
import com.valdador.plugin.plusksef.invoice.model.ksefV3.FakturaV3;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wspólny model danych faktury dla wersji v1, v2 i v3.
 * Wartości stringowe, tablicowe stringowe są sanityzowane: zamieniają wystąpienia separatora ; na ,
 */
public class InternalInvoiceModel {
    private static final Logger log = LoggerFactory.getLogger(InternalInvoiceModel.class);

    /**
     * Replaces ';' with ',' in strings and in each element of string arrays; other values,
     * including other array types, pass through unchanged. For example "A;B" becomes "A,B".
     */
    private static Object normalizeValue(Object value) {
        if (value instanceof String s) {
            return s.replace(";", ",");
        }
        if (value instanceof String[] arr) {
            // The array is copied rather than edited in place, so the invoice's own array stays
            // untouched and null elements stay null.
            String[] result = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                result[i] = arr[i] != null ? arr[i].replace(";", ",") : null;
            }
            return result;
        }
        return value;
    }

    private final Map<String, Object> data;

    public InternalInvoiceModel(FakturaV1 faktura) {
        // LinkedHashMap keeps the keys in the order the enum stream yields them; if two keys had
        // the same name, the later value would replace the earlier one.
        this.data = new LinkedHashMap<>();
        KsefKeysV1.stream()
                .forEach(ksefKey -> {
                    try {
                        // A NullPointerException usually means an optional invoice element is
                        // missing, and the key is left out of the map without a log entry.
                        this.data.put(ksefKey.getKey(), normalizeValue(ksefKey.getValue(faktura)));
                    } catch (NullPointerException e) {
                        // brakujące elementy faktury są pomijane
                    } catch (Exception e) {
                        // Only the key and the exception message are logged, not the stack trace,
                        // and construction continues with the next key.
                        log.warn("Key reading problem:" + ksefKey.getKey() + ". Error msg:" + e.getMessage());
                    }
                });
    }

    public InternalInvoiceModel(FakturaV2 faktura) {
        this.data = new LinkedHashMap<>();
        KsefKeysV2.stream()
                .forEach(ksefKey -> {
                    try {
                        this.data.put(ksefKey.getKey(), normalizeValue(ksefKey.getValue(faktura)));
                    } catch (NullPointerException e) {
                        // brakujące elementy faktury są pomijane
                    } catch (Exception e) {
                        log.warn("Key reading problem:" + ksefKey.getKey() + ". Error msg:" + e.getMessage());
                    }
                });
    }

    public InternalInvoiceModel(FakturaV3 faktura) {
        this.data = new LinkedHashMap<>();
        KsefKeysV3.stream()
                .forEach(ksefKey -> {
                    try {
                        this.data.put(ksefKey.getKey(), normalizeValue(ksefKey.getValue(faktura)));
                    } catch (NullPointerException e) {
                        // brakujące elementy faktury są pomijane
                    } catch (Exception e) {
                        log.warn("Key reading problem:" + ksefKey.getKey() + ". Error msg:" + e.getMessage());
                    }
                });
    }

    /**
     * Returns the internal map itself, so changes made by a caller change this model.
     */
    public Map<String, Object> getData() {
        return data;
    }
}
