/*
 * Models a paged list response: a creation time, a list of reference-number entries, an element
 * count, a page offset and size, and the response's own reference number and timestamp. Each field
 * has a plain getter and setter, and nothing ties the values together. The list length is not
 * checked against the page size or the element count.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

import java.util.List;

public class GetPaymentIdentifierReferenceNumbersResponse {
    private String createdAt;
    /**
     * The list is stored and returned by reference, so a caller who adds to the list returned by
     * the getter changes this object's contents. It stays null until it is set.
     */
    private List<KsefReferenceNumberListResponseObject> ksefReferenceNumberList;
    /**
     * This is a long while the offset and size are ints, so the count can hold values beyond the
     * int range of those paging fields.
     */
    private long numberOfElements;
    private int pageOffset;
    private int pageSize;
    private String referenceNumber;
    private String timestamp;

    public String getCreatedAt() {
        return createdAt;
    }

    public List<KsefReferenceNumberListResponseObject> getKsefReferenceNumberList() {
        return ksefReferenceNumberList;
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

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setKsefReferenceNumberList(List<KsefReferenceNumberListResponseObject> ksefReferenceNumberList) {
        this.ksefReferenceNumberList = ksefReferenceNumberList;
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

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
