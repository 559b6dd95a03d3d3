/*
 * Mirrors the V1 mapping list, with the same fourteen shared constants in the same order and four
 * V2-only ones appended. The controller serves this list only when the requested API version
 * parses to V2. Translations use their own V2 message prefix.
 */
package com.valdador.plugin.plusksef.configuration.enums;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

public enum MappingsForIndexesApiV2Enum {

    INVOICE_REFERENCE_NUMBER("invoiceReferenceNumber"),
    KSEF_REFERENCE_NUMBER("ksefReferenceNumber"),
    INVOICING_DATE("invoicingDate"),
    ACQUISITION_TIMESTAMP("acquisitionTimestamp"),

    SUBJECT_BY_NAME("subjectByName"),
    SUBJECT_BY_NIP("subjectByNip"),
    SUBJECT_TO_NAME("subjectToName"),
    SUBJECT_TO_NIP("subjectToNip"),

    NET("net"),
    VAT("vat"),
    GROSS("gross"),

    CONFIG_ID("configId"),
    CONFIG_NIP("configNip"),
    CONFIG_SYSTEM_TYPE("configSystemType"),
    /**
     * Constants from here on exist only in V2, and serialized keys depend on their order staying
     * last.
     */
    INVOICING_MODE("invoicingMode"),
    CURRENCY("currency"),
    HAS_ATTACHMENT("hasAttachment"),
    INVOICE_TYPE("invoiceType");

    private static final Translator translator;

    static {
        translator = Translators.get("com.valdador.plugin-plus-ksef");
    }

    private final String key;

    MappingsForIndexesApiV2Enum(String key) {
        this.key = key;
    }

    public static Stream<MappingsForIndexesApiV2Enum> stream() {
        return Stream.of(MappingsForIndexesApiV2Enum.values());
    }

    /**
     * Uses the same exact key match as V1. A V2-only key such as "currency" resolves here but
     * throws in MappingsForIndexesApiV1Enum.enumByKey.
     */
    public static MappingsForIndexesApiV2Enum enumByKey(String name) {
        for (MappingsForIndexesApiV2Enum e : MappingsForIndexesApiV2Enum.values()) {
            if (e.key.equals(name)) {
                return e;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Shared constants get labels separate from V1, e.g. NET reads
     * plusksef.mappingsForIndexesV2.enum.net.
     */
    public String getTranslation() {
        return translator.getMessage("plusksef.mappingsForIndexesV2.enum." + key);
    }

    @Override
    public String toString() {
        return key;
    }
}
