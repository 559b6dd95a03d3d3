// Stands in for the KSeF 2.0 SDK's InvoiceType: the kind of an invoice.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum InvoiceType {
    VAT("Vat"),
    ZAL("Zal"),
    KOR("Kor"),
    ROZ("Roz"),
    UPR("Upr"),
    KOR_ZAL("KorZal"),
    KOR_ROZ("KorRoz");

    private final String value;

    InvoiceType(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static InvoiceType fromValue(String value) {
        for (InvoiceType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
