/*
 * Holds the fields of a response to sending an invoice: a timestamp, two reference numbers, and a
 * processing code and description. It is a plain mutable bean with one getter and one setter per
 * field, and it does no validation or conversion between them.
 */
package com.valdador.plugin.plusksef.api.v1.model.invoice;

public class SendInvoiceResponse {
    private String timestamp;
    private String referenceNumber;
    /**
     * Because this is a primitive int, an instance whose setter was never called reports 0 rather
     * than null, so a caller cannot tell an unset code from a real zero.
     */
    private int processingCode;
    private String processingDescription;
    private String elementReferenceNumber;

    public String getTimestamp() {
        return timestamp;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public int getProcessingCode() {
        return processingCode;
    }

    public String getProcessingDescription() {
        return processingDescription;
    }

    public String getElementReferenceNumber() {
        return elementReferenceNumber;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setProcessingCode(int processingCode) {
        this.processingCode = processingCode;
    }

    public void setProcessingDescription(String processingDescription) {
        this.processingDescription = processingDescription;
    }

    public void setElementReferenceNumber(String elementReferenceNumber) {
        this.elementReferenceNumber = elementReferenceNumber;
    }
}
