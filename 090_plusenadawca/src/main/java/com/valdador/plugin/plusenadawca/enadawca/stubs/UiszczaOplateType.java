/*
 * Two constants, NADAWCA and ADRESAT, converted by exact name; fromValue throws
 * IllegalArgumentException for any other text.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "uiszczaOplateType")
@XmlEnum
public enum UiszczaOplateType {

    NADAWCA, ADRESAT;

    public String value() {
        return name();
    }

    public static UiszczaOplateType fromValue(String v) {
        return valueOf(v);
    }

}
