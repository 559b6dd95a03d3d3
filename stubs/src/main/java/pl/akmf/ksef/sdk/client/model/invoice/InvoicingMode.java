// Stands in for the KSeF 2.0 SDK's InvoicingMode: the mode an invoice was issued in.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum InvoicingMode {
    ONLINE("Online"),
    OFFLINE("Offline");

    private final String value;

    InvoicingMode(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static InvoicingMode fromValue(String value) {
        for (InvoicingMode constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
