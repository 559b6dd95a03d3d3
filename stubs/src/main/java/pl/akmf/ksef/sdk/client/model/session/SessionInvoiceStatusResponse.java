// Stands in for the KSeF 2.0 SDK's SessionInvoiceStatusResponse: the state of one invoice of a session.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInvoiceStatusResponse {

    private Integer ordinalNumber;
    private String invoiceNumber;
    private String ksefNumber;
    private String referenceNumber;
    private String invoiceHash;
    private OffsetDateTime invoicingDate;
    private OffsetDateTime acquisitionDate;
    private StatusInfo status;

    public SessionInvoiceStatusResponse() {
    }

    public SessionInvoiceStatusResponse(Integer ordinalNumber, String invoiceNumber, String ksefNumber, String referenceNumber, String invoiceHash, OffsetDateTime invoicingDate, OffsetDateTime acquisitionDate, StatusInfo status) {
        this.ordinalNumber = ordinalNumber;
        this.invoiceNumber = invoiceNumber;
        this.ksefNumber = ksefNumber;
        this.referenceNumber = referenceNumber;
        this.invoiceHash = invoiceHash;
        this.invoicingDate = invoicingDate;
        this.acquisitionDate = acquisitionDate;
        this.status = status;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public void setKsefNumber(String ksefNumber) {
        this.ksefNumber = ksefNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getInvoiceHash() {
        return invoiceHash;
    }

    public void setInvoiceHash(String invoiceHash) {
        this.invoiceHash = invoiceHash;
    }

    public OffsetDateTime getInvoicingDate() {
        return invoicingDate;
    }

    public void setInvoicingDate(OffsetDateTime invoicingDate) {
        this.invoicingDate = invoicingDate;
    }

    public OffsetDateTime getAcquisitionDate() {
        return acquisitionDate;
    }

    public void setAcquisitionDate(OffsetDateTime acquisitionDate) {
        this.acquisitionDate = acquisitionDate;
    }

    public StatusInfo getStatus() {
        return status;
    }

    public void setStatus(StatusInfo status) {
        this.status = status;
    }
}
