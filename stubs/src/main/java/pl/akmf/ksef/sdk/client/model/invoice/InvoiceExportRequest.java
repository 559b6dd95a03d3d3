// Stands in for the KSeF 2.0 SDK's InvoiceExportRequest: a request to export invoices, encrypted with the given key.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceExportRequest {

    private pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption;
    private InvoiceQueryFilters filters;

    public InvoiceExportRequest() {
    }

    public InvoiceExportRequest(pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption, InvoiceQueryFilters filters) {
        this.encryption = encryption;
        this.filters = filters;
    }

    public pl.akmf.ksef.sdk.client.model.session.EncryptionInfo getEncryption() {
        return encryption;
    }

    public void setEncryption(pl.akmf.ksef.sdk.client.model.session.EncryptionInfo encryption) {
        this.encryption = encryption;
    }

    public InvoiceQueryFilters getFilters() {
        return filters;
    }

    public void setFilters(InvoiceQueryFilters filters) {
        this.filters = filters;
    }
}
