/*
 * Pairs a payment identifier string with its creation time, which stays a String with no parsing;
 * it is the element type of the list in GetPaymentIdentifiersByKSeFNumberResponse.
 */
package com.valdador.plugin.plusksef.api.v1.model.payment;

public class PaymentIdentifierType{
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
