// Stands in for the KSeF 2.0 SDK's InvoiceMetadataSeller: the seller of an invoice in its metadata.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceMetadataSeller {

    private String nip;
    private String name;

    public InvoiceMetadataSeller() {
    }

    public InvoiceMetadataSeller(String nip, String name) {
        this.nip = nip;
        this.name = name;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
