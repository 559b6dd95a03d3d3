package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TOznaczenieProceduryZ.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TOznaczenieProceduryZ">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WSTO_EE"/>
 *     &lt;enumeration value="IED"/>
 *     &lt;enumeration value="TT_D"/>
 *     &lt;enumeration value="B_SPV"/>
 *     &lt;enumeration value="B_SPV_DOSTAWA"/>
 *     &lt;enumeration value="B_MPV_PROWIZJA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TOznaczenieProceduryZ", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
@XmlEnum
public enum TOznaczenieProceduryZ {

    /**
     * Same codes as TOznaczenieProcedury without I_42 and I_63. Constant names are the XML
     * literals, so they must keep the schema spelling.
     */
    WSTO_EE,
    IED,
    TT_D,
    B_SPV,
    B_SPV_DOSTAWA,
    B_MPV_PROWIZJA;

    public String value() {
        return name();
    }

    /**
     * Built on valueOf, so "I_42" or any unlisted code throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static TOznaczenieProceduryZ fromValue(String v) {
        return valueOf(v);
    }

}
