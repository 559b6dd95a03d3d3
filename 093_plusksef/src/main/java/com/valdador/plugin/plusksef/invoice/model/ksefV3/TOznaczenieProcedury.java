package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TOznaczenieProcedury.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <simpleType name="TOznaczenieProcedury">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *     <enumeration value="WSTO_EE"/>
 *     <enumeration value="IED"/>
 *     <enumeration value="TT_D"/>
 *     <enumeration value="I_42"/>
 *     <enumeration value="I_63"/>
 *     <enumeration value="B_SPV"/>
 *     <enumeration value="B_SPV_DOSTAWA"/>
 *     <enumeration value="B_MPV_PROWIZJA"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 *
 */
@XmlType(name = "TOznaczenieProcedury", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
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
     * The match is exact: an unknown code throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static TOznaczenieProcedury fromValue(String v) {
        return valueOf(v);
    }

}
