// Stands in for the KSeF 2.0 SDK's InvoiceQueryDateRange: the date range of an invoice query (dateType Issue, Invoicing or PermanentStorage).
package pl.akmf.ksef.sdk.client.model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceQueryDateRange {

    private String dateType;
    private OffsetDateTime from;
    private OffsetDateTime to;

    public InvoiceQueryDateRange() {
    }

    public InvoiceQueryDateRange(String dateType, OffsetDateTime from, OffsetDateTime to) {
        this.dateType = dateType;
        this.from = from;
        this.to = to;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public OffsetDateTime getFrom() {
        return from;
    }

    public void setFrom(OffsetDateTime from) {
        this.from = from;
    }

    public OffsetDateTime getTo() {
        return to;
    }

    public void setTo(OffsetDateTime to) {
        this.to = to;
    }
}
