package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TOznaczenieProcedury.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TOznaczenieProcedury">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WSTO_EE"/>
 *     &lt;enumeration value="IED"/>
 *     &lt;enumeration value="TT_D"/>
 *     &lt;enumeration value="I_42"/>
 *     &lt;enumeration value="I_63"/>
 *     &lt;enumeration value="B_SPV"/>
 *     &lt;enumeration value="B_SPV_DOSTAWA"/>
 *     &lt;enumeration value="B_MPV_PROWIZJA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TOznaczenieProcedury", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
@XmlEnum
public enum TOznaczenieProcedury {

    WSTO_EE,
    IED,
    TT_D,
    I_42,
    I_63,
    B_SPV,
    B_SPV_DOSTAWA,
    B_MPV_PROWIZJA;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, which is case-sensitive. An unknown code throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static TOznaczenieProcedury fromValue(String v) {
        return valueOf(v);
    }

}
