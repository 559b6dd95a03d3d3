/*
 * Models a paged response that lists payment identifiers. Alongside the list it holds an isSubject
 * value, an element count, a page offset and size, and the response's reference number and
 * timestamp. It has accessors only, and no field is derived from another.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

import java.util.List;

public class GetPaymentIdentifiersByKSeFNumberResponse {
    /**
     * Because this is declared as a double, it defaults to 0.0 and accepts any numeric value; no
     * rule in this class limits it to particular values.
     */
    private double isSubject;
    private long numberOfElements;
    private int pageOffset;
    private int pageSize;
    /**
     * The same list object is stored and returned without copying, and it is null until the setter
     * is called.
     */
    private List<PaymentIdentifierType> paymentIdentifiersList;
    private String referenceNumber;
    private String timestamp;

    public double getIsSubject() {
        return isSubject;
    }

    public long getNumberOfElements() {
        return numberOfElements;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<PaymentIdentifierType> getPaymentIdentifiersList() {
        return paymentIdentifiersList;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setIsSubject(double isSubject) {
        this.isSubject = isSubject;
    }

    public void setNumberOfElements(long numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPaymentIdentifiersList(List<PaymentIdentifierType> paymentIdentifiersList) {
        this.paymentIdentifiersList = paymentIdentifiersList;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
