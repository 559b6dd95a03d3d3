/*
 * Lists where a shipment is addressed: the recipient's own address, a post office box, or poste
 * restante. Jackson serializes each constant as its value string and parses it back through
 * fromValue via EnumUtils.
 */
package com.valdador.plugin.plusedoreczenia.autotasks.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.plugin.plusedoreczenia.utils.TranslatableValueEnum;

public enum ShippingAddressTypeEnum implements TranslatableValueEnum {

    RECIPIENT_ADDRESS("RECIPIENT_ADDRESS"), // Właściwy
    PO_BOX("PO_BOX"), // Adres skrzynki pocztowej
    POSTE_RESTANTE("POSTE_RESTANTE");

    /**
     * Public street placeholders kept beside the constants; nothing in this enum reads them.
     */
    public static final String PO_BOX_STREET_VALUE = "P.O. BOX";
    public static final String POSTE_RESTANTE_STREET_VALUE = "posteRestante";

    @JsonValue
    private final String value;

    ShippingAddressTypeEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ShippingAddressTypeEnum fromValue(String value) {
        return EnumUtils.fromValue(ShippingAddressTypeEnum.class, value);
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
