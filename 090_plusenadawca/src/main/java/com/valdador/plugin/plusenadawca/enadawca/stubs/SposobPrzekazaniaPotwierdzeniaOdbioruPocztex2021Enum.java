/*
 * Two-constant JAXB enum with no XmlEnumValue mapping, so its XML text equals each constant name
 * and value() and fromValue are inverses.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum.
 * 
 */
@XmlType(name = "sposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum")
@XmlEnum
public enum SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum {

    POCZTEX_KURIER,
    DRUK_24;

    public String value() {
        return name();
    }

    /**
     * Null input throws NullPointerException instead of returning null.
     */
    public static SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum fromValue(String v) {
        return valueOf(v);
    }

}
