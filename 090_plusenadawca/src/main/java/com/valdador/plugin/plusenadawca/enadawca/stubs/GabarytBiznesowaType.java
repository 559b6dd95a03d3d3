/*
 * An XML enumeration of six size codes from XS to XXL, each matched by its constant name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "gabarytBiznesowaType")
@XmlEnum
public enum GabarytBiznesowaType {

    XS, S, M, L, XL, XXL;

    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive; "xl" or "Xl" throws.
     */
    public static GabarytBiznesowaType fromValue(String v) {
        return valueOf(v);
    }

}
