/*
 * JAXB enum for the TGTU XML type, thirteen constants GTU_01 to GTU_13, whose XML text is each
 * constant's own name.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TGTU", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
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
     * Delegates to valueOf, so an unknown string throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static TGTU fromValue(String v) {
        return valueOf(v);
    }

}
