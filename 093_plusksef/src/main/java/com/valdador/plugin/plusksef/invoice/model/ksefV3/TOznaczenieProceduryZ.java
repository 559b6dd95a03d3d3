package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TOznaczenieProceduryZ.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <simpleType name="TOznaczenieProceduryZ">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *     <enumeration value="WSTO_EE"/>
 *     <enumeration value="IED"/>
 *     <enumeration value="TT_D"/>
 *     <enumeration value="B_SPV"/>
 *     <enumeration value="B_SPV_DOSTAWA"/>
 *     <enumeration value="B_MPV_PROWIZJA"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 *
 */
@XmlType(name = "TOznaczenieProceduryZ", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
@XmlEnum
public enum TOznaczenieProceduryZ {

    /**
     * This holds the same codes as TOznaczenieProcedury minus I_42 and I_63, declared as a
     * separate type.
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
     * The match is exact, so converting by name with fromValue(TOznaczenieProcedury.I_63.value())
     * throws IllegalArgumentException.
     */
    public static TOznaczenieProceduryZ fromValue(String v) {
        return valueOf(v);
    }

}
