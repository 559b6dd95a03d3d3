// Stands in for the KSeF 2.0 SDK's InvoiceQueryFilters: the filters of an invoice query or export.
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceQueryFilters {

    private InvoiceQuerySubjectType subjectType;
    private InvoiceQueryDateRange dateRange;
    private Boolean hasAttachment;

    public InvoiceQueryFilters() {
    }

    public InvoiceQueryFilters(InvoiceQuerySubjectType subjectType, InvoiceQueryDateRange dateRange, Boolean hasAttachment) {
        this.subjectType = subjectType;
        this.dateRange = dateRange;
        this.hasAttachment = hasAttachment;
    }

    public InvoiceQuerySubjectType getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(InvoiceQuerySubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public InvoiceQueryDateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(InvoiceQueryDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }
}
