/*
 * Ties each invoice header column to a fixed string key, finds a constant by that key, and builds
 * a translated label from the key using one translator shared by all constants.
 */
package com.valdador.plugin.plusksef.api.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import lombok.AllArgsConstructor;

import java.util.stream.Stream;

@AllArgsConstructor
public enum InvoiceHeaderEnum {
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
    GROSS("gross");

    private static final Translator translator = Translators.get("com.valdador.plugin-plus-ksef");
    private final String key;

    public static Stream<InvoiceHeaderEnum> stream() {
        return Stream.of(InvoiceHeaderEnum.values());
    }

    /**
     * Scans the constants in order and matches keys exactly and case-sensitively. An unknown or
     * null key throws IllegalArgumentException.
     */
    public static InvoiceHeaderEnum enumByKey(String key) {
        for (InvoiceHeaderEnum ksefEnum : values()) {
            if (ksefEnum.key.equals(key)) {
                return ksefEnum;
            }
        }
        throw new IllegalArgumentException();
    }

    public String getTranslation() {
        // For NET the message key is "plusksef.invoiceHeader.enum.net".
        LocalizedString text = new LocalizedString("plusksef.invoiceHeader.enum." + key, translator);
        return text.getOptional();
    }

    @Override
    public String toString() {
        // Returns the key rather than the constant name, so enumByKey(x.toString()) gives back x.
        return key;
    }
}
