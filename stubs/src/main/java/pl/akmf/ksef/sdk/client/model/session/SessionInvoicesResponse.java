// Stands in for the KSeF 2.0 SDK's SessionInvoicesResponse: the invoices of a session.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInvoicesResponse {

    private List<SessionInvoiceStatusResponse> invoices;

    public SessionInvoicesResponse() {
    }

    public SessionInvoicesResponse(List<SessionInvoiceStatusResponse> invoices) {
        this.invoices = invoices;
    }

    public List<SessionInvoiceStatusResponse> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<SessionInvoiceStatusResponse> invoices) {
        this.invoices = invoices;
    }
}
