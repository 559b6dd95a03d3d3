/*
 * Wraps a list of reference-number strings for a payment-identifier request.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

import java.util.List;

public class RequestPaymentIdentifierRequest {
    private List<String> ksefReferenceNumberList;

    public List<String> getKsefReferenceNumberList() {
        return ksefReferenceNumberList;
    }

    public void setKsefReferenceNumberList(List<String> ksefReferenceNumberList) {
        this.ksefReferenceNumberList = ksefReferenceNumberList;
    }

    /**
     * This is the only constructor, so an instance cannot be made without passing a list, though
     * null is accepted and the list is kept by reference.
     */
    public RequestPaymentIdentifierRequest(List<String> ksefReferenceNumberList) {
        this.ksefReferenceNumberList = ksefReferenceNumberList;
    }
}
