// Stands in for the KSeF 2.0 SDK's InvoiceExportStatus: the state of an invoice export (code 100 running, 200 done) and its package.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceExportStatus {

    private pl.akmf.ksef.sdk.client.model.session.StatusInfo status;
    private OffsetDateTime completedDate;
    @com.fasterxml.jackson.annotation.JsonProperty("package")
    private InvoiceExportPackage packageParts;

    public InvoiceExportStatus() {
    }

    public InvoiceExportStatus(pl.akmf.ksef.sdk.client.model.session.StatusInfo status, OffsetDateTime completedDate, InvoiceExportPackage packageParts) {
        this.status = status;
        this.completedDate = completedDate;
        this.packageParts = packageParts;
    }

    public pl.akmf.ksef.sdk.client.model.session.StatusInfo getStatus() {
        return status;
    }

    public void setStatus(pl.akmf.ksef.sdk.client.model.session.StatusInfo status) {
        this.status = status;
    }

    public OffsetDateTime getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(OffsetDateTime completedDate) {
        this.completedDate = completedDate;
    }

    @com.fasterxml.jackson.annotation.JsonProperty("package")
    public InvoiceExportPackage getPackageParts() {
        return packageParts;
    }

    public void setPackageParts(InvoiceExportPackage packageParts) {
        this.packageParts = packageParts;
    }
}
