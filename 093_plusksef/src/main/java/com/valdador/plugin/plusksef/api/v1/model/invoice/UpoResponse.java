/*
 * Mirrors UpoDTO with an added timestamp, but keeps the UPO content as a String rather than as
 * bytes; nothing in this class converts between the two forms.
 */
package com.valdador.plugin.plusksef.api.v1.model.invoice;

public class UpoResponse {
    private String timestamp;
    private String referenceNumber;
    /**
     * As a primitive int, this defaults to 0 when it is never set.
     */
    private int processingCode;
    private String processingDescription;
    /**
     * The text is stored and returned exactly as given, with no decoding, so turning it into the
     * byte array that UpoDTO holds is not done here.
     */
    private String upo;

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

    public String getUpo() {
        return upo;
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

    public void setUpo(String upo) {
        this.upo = upo;
    }
}
