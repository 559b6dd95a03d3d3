/*
 * Reports a processing status for a reference number: a numeric code with its description, a
 * timestamp and an upo string.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class ReferenceNumberStatus {

    /**
     * A primitive int, so a status with no code reads as 0 rather than null.
     */
    private int processingCode;
    private String processingDescription;
    private String referenceNumber;
    private String timestamp;
    /**
     * Kept as the raw string with no decoding here; it is null until set.
     */
    private String upo;

    public int getProcessingCode() {
        return processingCode;
    }

    public String getProcessingDescription() {
        return processingDescription;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUpo() {
        return upo;
    }

    public void setProcessingCode(final int processingCode) {
        this.processingCode = processingCode;
    }

    public void setProcessingDescription(final String processingDescription) {
        this.processingDescription = processingDescription;
    }

    public void setReferenceNumber(final String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpo(final String upo) {
        this.upo = upo;
    }

}
