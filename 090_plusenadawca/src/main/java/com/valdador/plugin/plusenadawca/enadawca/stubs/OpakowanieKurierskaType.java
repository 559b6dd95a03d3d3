/*
 * An XML enumeration of three constants, FOLIOPAK, KOPERTA and PACZKA, matched by exact name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "opakowanieKurierskaType")
@XmlEnum
public enum OpakowanieKurierskaType {

    FOLIOPAK, KOPERTA, PACZKA;

    public String value() {
        return name();
    }

    /**
     * Any other string, or null, makes valueOf throw.
     */
    public static OpakowanieKurierskaType fromValue(String v) {
        return valueOf(v);
    }

}
