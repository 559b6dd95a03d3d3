/*
 * One entry of the invoice list inside GetPaymentIdentifierReferenceNumbersResponse, filled by
 * Gson from same-named JSON keys. isSubject stays 0.0 when its key is absent.
 */
package com.valdador.plugin.plusksef.api.model.payment;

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
