/*
 * One entry of the identifier list inside GetPaymentIdentifiersByKSeFNumberResponse, filled by
 * Gson from same-named JSON keys. createdAt stays an unparsed string, exactly as received.
 */
package com.valdador.plugin.plusksef.api.model.payment;

public class PaymentIdentifierType {

    private String createdAt;
    private String paymentIdentifier;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    
}
