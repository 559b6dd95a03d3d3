// Stands in for the KSeF 2.0 SDK's SendInvoiceResponse: the reference number KSeF gave an invoice sent in a session.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendInvoiceResponse {

    private String referenceNumber;

    public SendInvoiceResponse() {
    }

    public SendInvoiceResponse(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
