/*
 * An XML enumeration with GABARYT_A and GABARYT_B as its only accepted values.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "gabarytType")
@XmlEnum
public enum GabarytType {

    GABARYT_A, GABARYT_B;

    public String value() {
        return name();
    }

    /**
     * valueOf rejects any other text with IllegalArgumentException.
     */
    public static GabarytType fromValue(String v) {
        return valueOf(v);
    }

}
