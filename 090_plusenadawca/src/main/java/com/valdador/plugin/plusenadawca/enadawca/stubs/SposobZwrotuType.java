/*
 * Two constants converted by exact name; fromValue uses valueOf, so text that is not exactly one
 * of these names throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "sposobZwrotuType")
@XmlEnum
public enum SposobZwrotuType {

    LADOWA_EKONOMICZNA, LOTNICZA_PRIORYTETOWA;

    public String value() {
        return name();
    }

    public static SposobZwrotuType fromValue(String v) {
        return valueOf(v);
    }

}
