// Stands in for the KSeF 2.0 SDK's InvoiceExportPackage: the package an invoice export produced.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceExportPackage {

    private Integer invoiceCount;
    private Long size;
    private List<InvoicePackagePart> parts;
    private Boolean isTruncated;
    private OffsetDateTime lastPermanentStorageDate;
    private OffsetDateTime permanentStorageHwmDate;

    public InvoiceExportPackage() {
    }

    public InvoiceExportPackage(Integer invoiceCount, Long size, List<InvoicePackagePart> parts, Boolean isTruncated, OffsetDateTime lastPermanentStorageDate, OffsetDateTime permanentStorageHwmDate) {
        this.invoiceCount = invoiceCount;
        this.size = size;
        this.parts = parts;
        this.isTruncated = isTruncated;
        this.lastPermanentStorageDate = lastPermanentStorageDate;
        this.permanentStorageHwmDate = permanentStorageHwmDate;
    }

    public Integer getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(Integer invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public List<InvoicePackagePart> getParts() {
        return parts;
    }

    public void setParts(List<InvoicePackagePart> parts) {
        this.parts = parts;
    }

    public Boolean getIsTruncated() {
        return isTruncated;
    }

    public void setIsTruncated(Boolean isTruncated) {
        this.isTruncated = isTruncated;
    }

    public OffsetDateTime getLastPermanentStorageDate() {
        return lastPermanentStorageDate;
    }

    public void setLastPermanentStorageDate(OffsetDateTime lastPermanentStorageDate) {
        this.lastPermanentStorageDate = lastPermanentStorageDate;
    }

    public OffsetDateTime getPermanentStorageHwmDate() {
        return permanentStorageHwmDate;
    }

    public void setPermanentStorageHwmDate(OffsetDateTime permanentStorageHwmDate) {
        this.permanentStorageHwmDate = permanentStorageHwmDate;
    }
}
