/*
 * JAXB enum whose XML value is the constant name; fromValue relies on valueOf, so an unknown
 * string throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "AccompanyingDocumentsEnum")
@XmlEnum
public enum AccompanyingDocumentsEnum {

    LICENSE,
    CERTIFICATE,
    INVOICE;

    public String value() {
        return name();
    }

    public static AccompanyingDocumentsEnum fromValue(String v) {
        return valueOf(v);
    }

}
