/*
 * JAXB enum whose XML values are the constant names; fromValue uses valueOf, so an unknown string
 * throws IllegalArgumentException and null throws NullPointerException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "czynnoscUpustowaType")
@XmlEnum
public enum CzynnoscUpustowaType {

    POSORTOWANA, PRZYGOTOWANA;

    public String value() {
        return name();
    }

    public static CzynnoscUpustowaType fromValue(String v) {
        return valueOf(v);
    }

}
