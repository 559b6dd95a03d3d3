/*
 * An XML enumeration of the single-letter values S, M and L, written exactly as the constant
 * names.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "formatType")
@XmlEnum
public enum FormatType {

    S, M, L;

    public String value() {
        return name();
    }

    /**
     * Unknown strings make valueOf throw IllegalArgumentException.
     */
    public static FormatType fromValue(String v) {
        return valueOf(v);
    }

}
