// Stands in for the KSeF 2.0 SDK's InvoiceBuyerIdentifier: the identifier of an invoice's buyer (type Nip, VatUe, Other, None).
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceBuyerIdentifier {

    private String type;
    private String value;

    public InvoiceBuyerIdentifier() {
    }

    public InvoiceBuyerIdentifier(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
