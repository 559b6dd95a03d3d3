/*
 * Two constants converted by exact name; fromValue("PRZEKAZ") gives PRZEKAZ, while any other text
 * throws IllegalArgumentException and null throws NullPointerException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "sposobPobraniaType")
@XmlEnum
public enum SposobPobraniaType {

    PRZEKAZ, RACHUNEK_BANKOWY;

    public String value() {
        return name();
    }

    public static SposobPobraniaType fromValue(String v) {
        return valueOf(v);
    }

}
