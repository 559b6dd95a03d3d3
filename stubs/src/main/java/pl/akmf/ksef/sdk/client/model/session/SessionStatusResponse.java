// Stands in for the KSeF 2.0 SDK's SessionStatusResponse: the state of a session (code 200: processed, UPO generated).
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionStatusResponse {

    private StatusInfo status;
    private Integer invoiceCount;
    private Integer successfulInvoiceCount;
    private Integer failedInvoiceCount;

    public SessionStatusResponse() {
    }

    public SessionStatusResponse(StatusInfo status, Integer invoiceCount, Integer successfulInvoiceCount, Integer failedInvoiceCount) {
        this.status = status;
        this.invoiceCount = invoiceCount;
        this.successfulInvoiceCount = successfulInvoiceCount;
        this.failedInvoiceCount = failedInvoiceCount;
    }

    public StatusInfo getStatus() {
        return status;
    }

    public void setStatus(StatusInfo status) {
        this.status = status;
    }

    public Integer getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(Integer invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public Integer getSuccessfulInvoiceCount() {
        return successfulInvoiceCount;
    }

    public void setSuccessfulInvoiceCount(Integer successfulInvoiceCount) {
        this.successfulInvoiceCount = successfulInvoiceCount;
    }

    public Integer getFailedInvoiceCount() {
        return failedInvoiceCount;
    }

    public void setFailedInvoiceCount(Integer failedInvoiceCount) {
        this.failedInvoiceCount = failedInvoiceCount;
    }
}
