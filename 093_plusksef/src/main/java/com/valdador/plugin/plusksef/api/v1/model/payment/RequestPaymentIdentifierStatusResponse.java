/*
 * Has the same fields as RequestPaymentIdentifierResponse plus a paymentIdentifier string, in a
 * mutable bean with plain accessors and no checks linking the fields.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

public class RequestPaymentIdentifierStatusResponse {
    private String elementReferenceNumber;
    /**
     * This is null until set, and the class does not tie its presence to any processing code, so
     * check it for null rather than infer it from the code value.
     */
    private String paymentIdentifier;
    /**
     * This primitive int defaults to 0 when it is absent, unlike the String fields, which default
     * to null.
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
