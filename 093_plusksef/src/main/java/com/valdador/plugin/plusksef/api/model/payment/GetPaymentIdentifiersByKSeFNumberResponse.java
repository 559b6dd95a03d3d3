/*
 * Holds the JSON reply that lists the payment identifiers tied to one invoice reference number,
 * one page at a time. Gson maps each JSON key to the field of the same name, so these field names
 * are the wire format.
 */
package com.valdador.plugin.plusksef.api.model.payment;

import java.util.List;

public class GetPaymentIdentifiersByKSeFNumberResponse {
    
	/**
	 * Typed as double, so Gson accepts any numeric JSON value here, whole or fractional. A missing
	 * key leaves it at 0.0.
	 */
	private double isSubject;
	private long numberOfElements;
    private int pageOffset;
    private int pageSize;
	/**
	 * Each entry pairs an identifier with its creation time, kept as a raw string. No date parsing
	 * happens here.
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
