/*
 * Holds the immediate reply to a payment identifier request, deserialized by Gson from same-named
 * JSON keys.
 */
package com.valdador.plugin.plusksef.api.model.payment;

public class RequestPaymentIdentifierResponse {

    /**
     * getPaymentIdentifierStatus takes an element reference number as its final path segment, so
     * this value is what links this reply to a later status lookup.
     */
    private String elementReferenceNumber;
    /**
     * A primitive int, so an absent key reads as 0. That case cannot be told apart from a real
     * code of 0.
     */
    private int processingCode;
    private String processingDescription;
    private String referenceNumber;
    private String timestamp;

    public String getElementReferenceNumber() {
        return elementReferenceNumber;
    }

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

    public void setElementReferenceNumber(String elementReferenceNumber) {
        this.elementReferenceNumber = elementReferenceNumber;
    }

    public void setProcessingCode(int processingCode) {
        this.processingCode = processingCode;
    }

    public void setProcessingDescription(String processingDescription) {
        this.processingDescription = processingDescription;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    
}
