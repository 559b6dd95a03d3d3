/*
 * The body sent when asking for a payment identifier for a set of invoices. Gson serializes it as
 * {"ksefReferenceNumberList":[...]}.
 */
package com.valdador.plugin.plusksef.api.model.payment;

import java.beans.ConstructorProperties;
import java.util.List;

public class RequestPaymentIdentifierRequest {

    /**
     * Must be non-null before requestPaymentIdentifier runs, because that method logs the list's
     * size first.
     */
    private List<String> ksefReferenceNumberList;

    public List<String> getKsefReferenceNumberList() {
        return ksefReferenceNumberList;
    }

    public void setKsefReferenceNumberList(List<String> ksefReferenceNumberList) {
        this.ksefReferenceNumberList = ksefReferenceNumberList;
    }

    @ConstructorProperties({"ksefReferenceNumberList"})
    public RequestPaymentIdentifierRequest(List<String> ksefReferenceNumberList) {
        this.ksefReferenceNumberList = ksefReferenceNumberList;
    }
    
}
