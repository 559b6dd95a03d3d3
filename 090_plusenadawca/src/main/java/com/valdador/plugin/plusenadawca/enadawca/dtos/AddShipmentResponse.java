/*
 * Holds the outcome of adding a shipment: any errors, the shipment number, a guid and a
 * transaction number. It is a plain mutable holder with a default constructor and getters and
 * setters.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import java.util.List;

public class AddShipmentResponse {


    /**
     * All fields start as null until a setter runs, so callers should check errors and identifiers
     * for null before use.
     */
    private List<Error> errors;
    private String shipmentNumber;
    private String guid;
    private String transactionNumber;

    public List<Error> getErrors() {
        return errors;
    }

    public String getShipmentNumber() {
        return shipmentNumber;
    }

    public String getGuid() {
        return guid;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setErrors(final List<Error> errors) {
        this.errors = errors;
    }

    public void setShipmentNumber(final String shipmentNumber) {
        this.shipmentNumber = shipmentNumber;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public void setTransactionNumber(final String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }
}
