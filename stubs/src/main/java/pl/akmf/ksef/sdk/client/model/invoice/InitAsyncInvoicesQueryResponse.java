// Stands in for the KSeF 2.0 SDK's InitAsyncInvoicesQueryResponse: the reference number of a started invoice export.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitAsyncInvoicesQueryResponse {

    private String referenceNumber;

    public InitAsyncInvoicesQueryResponse() {
    }

    public InitAsyncInvoicesQueryResponse(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
