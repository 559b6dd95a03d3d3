/*
 * Holds the JSON reply that lists the invoices linked to a payment identifier, one page at a time,
 * along with paging counters and response metadata. Gson fills it by reflection and matches each
 * JSON key to the field of the same name, so renaming a field quietly leaves it unset.
 */
package com.valdador.plugin.plusksef.api.model.payment;

import java.util.List;

public class GetPaymentIdentifierReferenceNumbersResponse {

    private String createdAt;
    /**
     * Holds only the entries of the current page. It is null when the key is missing from the
     * JSON, because Gson then leaves the field untouched.
     */
    private List<KsefReferenceNumberListResponseObject> ksefReferenceNumberList;
    /**
     * Typed as long, so counts beyond the int range still parse. Compare it with pageSize and
     * pageOffset to tell whether more pages remain.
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
