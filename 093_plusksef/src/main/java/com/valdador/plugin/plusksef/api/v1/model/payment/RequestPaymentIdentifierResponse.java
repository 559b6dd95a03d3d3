/*
 * Holds the fields of a reply to a payment-identifier request: an element reference number and an
 * overall reference number, a processing code and description, and a timestamp. Each field has a
 * plain getter and setter.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

public class RequestPaymentIdentifierResponse{
    /**
     * This is kept separate from referenceNumber, and the class does not relate the two values.
     */
    private String elementReferenceNumber;
    /**
     * As an int field, the code reads 0 if the response never set it, and no range or meaning is
     * enforced here.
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
