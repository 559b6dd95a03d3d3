/*
 * Enum with the single constant FA in the given XML namespace. value() and fromValue convert
 * through the constant name, so any other text makes fromValue throw IllegalArgumentException.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TKodFormularza", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
@XmlEnum
public enum TKodFormularza {


    /**
     * Faktura
     * 
     */
    FA;

    public String value() {
        return name();
    }

    public static TKodFormularza fromValue(String v) {
        return valueOf(v);
    }

}
