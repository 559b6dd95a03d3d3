package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Typ faktury m.in.:
 * <br>
 * „VAT” – faktura podstawowa
 * <br>
 * „KOR” – faktura korygująca
 * <br>
 * „ZAL” – faktura zaliczkowa
 * <br>
 * „ROZ” – faktura rozliczająca
 * <br>
 * „UPR” – uproszczona faktura
 * <br>
 * „KOR_ZAL” – faktura korygująca fakturę zaliczkową
 * <br>
 * „KOR_ROZ” – faktura korygująca fakturę rozliczającą
 * 
 * <p>Java class for TRodzajFaktury.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <simpleType name="TRodzajFaktury">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}normalizedString">
 *     <enumeration value="VAT"/>
 *     <enumeration value="KOR"/>
 *     <enumeration value="ZAL"/>
 *     <enumeration value="ROZ"/>
 *     <enumeration value="UPR"/>
 *     <enumeration value="KOR_ZAL"/>
 *     <enumeration value="KOR_ROZ"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "TRodzajFaktury", namespace = "http://crd.gov.pl/wzor/2025/06/25/13775/")
@XmlEnum
public enum TRodzajFaktury {


    /**
     * 
     * faktura podstawowa
     * 
     */
    VAT,

    /**
     * 
     * faktura korygująca
     * 
     */
    KOR,

    /**
     * 
     * faktura zaliczkowa
     * 
     */
    ZAL,

    /**
     * 
     * faktura rozliczająca
     * 
     */
    ROZ,

    /**
     * 
     * uproszczona faktura
     * 
     */
    UPR,

    /**
     * 
     * faktura korygująca fakturę zaliczkową
     * 
     */
    KOR_ZAL,

    /**
     * 
     * faktura korygująca fakturę rozliczającą
     * 
     */
    KOR_ROZ;

    /**
     * The XML value is the constant name itself, such as KOR_ZAL, so renaming a constant changes
     * the written document.
     */
    public String value() {
        return name();
    }

    /**
     * The match is exact and case-sensitive: "kor" or " KOR" throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static TRodzajFaktury fromValue(String v) {
        return valueOf(v);
    }

}
