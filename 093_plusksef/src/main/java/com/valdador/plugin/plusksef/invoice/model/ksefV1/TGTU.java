package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TGTU.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="TGTU">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="GTU_01"/>
 *     &lt;enumeration value="GTU_02"/>
 *     &lt;enumeration value="GTU_03"/>
 *     &lt;enumeration value="GTU_04"/>
 *     &lt;enumeration value="GTU_05"/>
 *     &lt;enumeration value="GTU_06"/>
 *     &lt;enumeration value="GTU_07"/>
 *     &lt;enumeration value="GTU_08"/>
 *     &lt;enumeration value="GTU_09"/>
 *     &lt;enumeration value="GTU_10"/>
 *     &lt;enumeration value="GTU_11"/>
 *     &lt;enumeration value="GTU_12"/>
 *     &lt;enumeration value="GTU_13"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TGTU", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
@XmlEnum
public enum TGTU {

    /**
     * No XmlEnumValue is given, so the XML text is the constant name itself. Renaming a constant
     * changes what is written and read.
     */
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

    /**
     * valueOf is exact and case sensitive. Unknown text such as "GTU_14" or "gtu_01" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static TGTU fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }

}
