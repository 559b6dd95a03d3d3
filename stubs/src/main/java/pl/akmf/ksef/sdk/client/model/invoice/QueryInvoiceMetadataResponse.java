// Stands in for the KSeF 2.0 SDK's QueryInvoiceMetadataResponse: one page of an invoice metadata query.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryInvoiceMetadataResponse {

    private Boolean hasMore;
    private Boolean isTruncated;
    private List<InvoiceMetadata> invoices;

    public QueryInvoiceMetadataResponse() {
    }

    public QueryInvoiceMetadataResponse(Boolean hasMore, Boolean isTruncated, List<InvoiceMetadata> invoices) {
        this.hasMore = hasMore;
        this.isTruncated = isTruncated;
        this.invoices = invoices;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Boolean getIsTruncated() {
        return isTruncated;
    }

    public void setIsTruncated(Boolean isTruncated) {
        this.isTruncated = isTruncated;
    }

    public List<InvoiceMetadata> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<InvoiceMetadata> invoices) {
        this.invoices = invoices;
    }
}
