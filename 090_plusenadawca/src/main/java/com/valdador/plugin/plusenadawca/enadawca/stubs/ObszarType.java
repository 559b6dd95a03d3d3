/*
 * JAXB enum for obszarType; its XML strings are the constant names.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "obszarType")
@XmlEnum
public enum ObszarType {

    MIASTO,
    KRAJ;

    public String value() {
        return name();
    }

    /**
     * Any string other than MIASTO or KRAJ makes valueOf throw IllegalArgumentException.
     */
    public static ObszarType fromValue(String v) {
        return valueOf(v);
    }
}
