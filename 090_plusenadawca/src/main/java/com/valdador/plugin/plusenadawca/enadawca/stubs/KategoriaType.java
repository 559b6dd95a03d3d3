/*
 * An XML enumeration of EKONOMICZNA and PRIORYTETOWA, written under those exact names.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "kategoriaType")
@XmlEnum
public enum KategoriaType {

    EKONOMICZNA, PRIORYTETOWA;

    public String value() {
        return name();
    }

    /**
     * Text outside those two names makes valueOf throw.
     */
    public static KategoriaType fromValue(String v) {
        return valueOf(v);
    }

}
