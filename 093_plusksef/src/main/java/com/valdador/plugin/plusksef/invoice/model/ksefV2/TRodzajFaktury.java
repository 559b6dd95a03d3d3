package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Słownik rodzajów faktur
 * 
 * <p>Java class for TRodzajFaktury.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TRodzajFaktury">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="VAT"/>
 *     &lt;enumeration value="KOR"/>
 *     &lt;enumeration value="ZAL"/>
 *     &lt;enumeration value="ROZ"/>
 *     &lt;enumeration value="UPR"/>
 *     &lt;enumeration value="KOR_ZAL"/>
 *     &lt;enumeration value="KOR_ROZ"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TRodzajFaktury", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
@XmlEnum
public enum TRodzajFaktury {

    VAT,
    KOR,
    ZAL,
    ROZ,
    UPR,
    KOR_ZAL,
    KOR_ROZ;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so matching is case-sensitive. An unknown code such as "vat" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static TRodzajFaktury fromValue(String v) {
        return valueOf(v);
    }

}
