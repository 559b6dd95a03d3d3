/*
 * Holds the reply to a payment identifier status lookup. It carries the same processing fields as
 * RequestPaymentIdentifierResponse, plus the payment identifier itself, all filled by Gson from
 * same-named JSON keys.
 */
package com.valdador.plugin.plusksef.api.model.payment;

public class RequestPaymentIdentifierStatusResponse {
    
    private String elementReferenceNumber;
    /**
     * Stays null when the reply lacks this key. Check it before passing it to
     * getInvoicesForPaymentIdentifier, which puts it straight into a URL path.
     */
    private String paymentIdentifier;
    /**
     * An absent key reads as 0, since the field is a primitive int.
     */
    private int processingCode;
    private String processingDescription;
    private String referenceNumber;
    private String timestamp;

    public String getElementReferenceNumber() {
        return elementReferenceNumber;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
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

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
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
