/*
 * Two constants converted by exact name: value returns name(), and fromValue uses valueOf, so
 * fromValue("EKSPRES") gives EKSPRES while "ekspres" throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "serwisNierejestrowanaZNumeremType")
@XmlEnum
public enum SerwisNierejestrowanaZNumeremType {

    STANDARD, EKSPRES;

    public String value() {
        return name();
    }

    public static SerwisNierejestrowanaZNumeremType fromValue(String v) {
        return valueOf(v);
    }

}
