/*
 * Maps the thirteen GTU codes of the given XML namespace one to one onto enum constants, each
 * written as its own name.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TGTU", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
@XmlEnum
public enum TGTU {

    GTU_01,
    GTU_02,
    GTU_03,
    GTU_04,
    GTU_05,
    GTU_06,
    GTU_07,
    GTU_08,
    GTU_09,
    GTU_10,
    GTU_11,
    GTU_12,
    GTU_13;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any unknown text.
     */
    public static TGTU fromValue(String v) {
        return valueOf(v);
    }

}
