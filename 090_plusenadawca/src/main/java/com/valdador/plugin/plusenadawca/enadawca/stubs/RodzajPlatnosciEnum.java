/*
 * Binds rodzajPlatnosciEnum, where the XML text of each value is exactly its constant name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "rodzajPlatnosciEnum")
@XmlEnum
public enum RodzajPlatnosciEnum {

    BLIK,
    CARD,
    ONLINE;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so a string that is not exactly BLIK, CARD or ONLINE throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static RodzajPlatnosciEnum fromValue(String v) {
        return valueOf(v);
    }

}
