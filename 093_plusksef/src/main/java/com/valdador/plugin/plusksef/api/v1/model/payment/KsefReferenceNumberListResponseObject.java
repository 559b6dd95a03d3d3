/*
 * Pairs one reference-number string with an isSubject value held as a double; it is the element
 * type of the list in GetPaymentIdentifierReferenceNumbersResponse.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

public class KsefReferenceNumberListResponseObject {
    private double isSubject;
    private String ksefReferenceNumber;

    public double getIsSubject() {
        return isSubject;
    }

    public String getKsefReferenceNumber() {
        return ksefReferenceNumber;
    }

    public void setIsSubject(double isSubject) {
        this.isSubject = isSubject;
    }

    public void setKsefReferenceNumber(String ksefReferenceNumber) {
        this.ksefReferenceNumber = ksefReferenceNumber;
    }
}
