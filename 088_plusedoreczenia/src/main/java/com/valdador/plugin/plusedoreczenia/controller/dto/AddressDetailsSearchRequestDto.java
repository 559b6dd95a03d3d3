/*
 * Mutable bean pairing an edorConfigId with an address string, each exposed through a plain getter
 * and setter.
 */
package com.valdador.plugin.plusedoreczenia.controller.dto;

public class AddressDetailsSearchRequestDto {
    private String edorConfigId;
    private String address;

    public String getEdorConfigId() {
        return edorConfigId;
    }

    public String getAddress() {
        return address;
    }

    public void setEdorConfigId(String edorConfigId) {
        this.edorConfigId = edorConfigId;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
