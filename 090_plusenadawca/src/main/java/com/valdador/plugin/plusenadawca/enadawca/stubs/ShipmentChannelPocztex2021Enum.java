/*
 * JAXB enum whose XML text for each constant is exactly its Java name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for shipmentChannelPocztex2021Enum.
 * 
 */
@XmlType(name = "shipmentChannelPocztex2021Enum")
@XmlEnum
public enum ShipmentChannelPocztex2021Enum {

    PP,
    APM,
    COURIER;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException on any unknown text.
     */
    public static ShipmentChannelPocztex2021Enum fromValue(String v) {
        return valueOf(v);
    }

}
