// Stands in for the KSeF 2.0 SDK's InvoiceMetadata: the metadata KSeF keeps of one invoice.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.LocalDate;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceMetadata {

    private String ksefNumber;
    private String invoiceNumber;
    private LocalDate issueDate;
    private OffsetDateTime invoicingDate;
    private OffsetDateTime acquisitionDate;
    private OffsetDateTime permanentStorageDate;
    private InvoiceMetadataSeller seller;
    private InvoiceMetadataBuyer buyer;
    private Double netAmount;
    private Double grossAmount;
    private Double vatAmount;
    private String currency;
    private InvoicingMode invoicingMode;
    private InvoiceType invoiceType;
    private String invoiceHash;
    private Boolean hasAttachment;

    public InvoiceMetadata() {
    }

    public InvoiceMetadata(String ksefNumber, String invoiceNumber, LocalDate issueDate, OffsetDateTime invoicingDate, OffsetDateTime acquisitionDate, OffsetDateTime permanentStorageDate, InvoiceMetadataSeller seller, InvoiceMetadataBuyer buyer, Double netAmount, Double grossAmount, Double vatAmount, String currency, InvoicingMode invoicingMode, InvoiceType invoiceType, String invoiceHash, Boolean hasAttachment) {
        this.ksefNumber = ksefNumber;
        this.invoiceNumber = invoiceNumber;
        this.issueDate = issueDate;
        this.invoicingDate = invoicingDate;
        this.acquisitionDate = acquisitionDate;
        this.permanentStorageDate = permanentStorageDate;
        this.seller = seller;
        this.buyer = buyer;
        this.netAmount = netAmount;
        this.grossAmount = grossAmount;
        this.vatAmount = vatAmount;
        this.currency = currency;
        this.invoicingMode = invoicingMode;
        this.invoiceType = invoiceType;
        this.invoiceHash = invoiceHash;
        this.hasAttachment = hasAttachment;
    }

    public String getKsefNumber() {
        return ksefNumber;
    }

    public void setKsefNumber(String ksefNumber) {
        this.ksefNumber = ksefNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(LocalDate issueDate) {
        this.issueDate = issueDate;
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

    public OffsetDateTime getPermanentStorageDate() {
        return permanentStorageDate;
    }

    public void setPermanentStorageDate(OffsetDateTime permanentStorageDate) {
        this.permanentStorageDate = permanentStorageDate;
    }

    public InvoiceMetadataSeller getSeller() {
        return seller;
    }

    public void setSeller(InvoiceMetadataSeller seller) {
        this.seller = seller;
    }

    public InvoiceMetadataBuyer getBuyer() {
        return buyer;
    }

    public void setBuyer(InvoiceMetadataBuyer buyer) {
        this.buyer = buyer;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    public Double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(Double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public Double getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(Double vatAmount) {
        this.vatAmount = vatAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public InvoicingMode getInvoicingMode() {
        return invoicingMode;
    }

    public void setInvoicingMode(InvoicingMode invoicingMode) {
        this.invoicingMode = invoicingMode;
    }

    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHash() {
        return invoiceHash;
    }

    public void setInvoiceHash(String invoiceHash) {
        this.invoiceHash = invoiceHash;
    }

    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }
}
