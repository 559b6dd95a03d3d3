// Stands in for the KSeF 2.0 SDK's InvoiceMetadataBuyer: the buyer of an invoice in its metadata.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceMetadataBuyer {

    private InvoiceBuyerIdentifier identifier;
    private String name;

    public InvoiceMetadataBuyer() {
    }

    public InvoiceMetadataBuyer(InvoiceBuyerIdentifier identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public InvoiceBuyerIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(InvoiceBuyerIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
