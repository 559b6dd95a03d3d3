/*
 * Maps currency codes between XML text and Java. With @XmlEnum and no per-constant values, each
 * constant's XML form is exactly its own name.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlType;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Currency codes (ISO 4217).
 */
@XmlType(name = "TKodWaluty")
@XmlEnum
public enum TKodWaluty {

    AED, AFN, ALL, AMD, ANG, AOA, ARS, AUD, AWG, AZN, BAM, BBD, BDT, BGN, BHD, BIF, BMD, BND, BOB, BOV, BRL, BSD, BTN, BWP, BYN, BZD, CAD, CDF, CHE, CHF, CHW, CLF, CLP, CNY, COP, COU, CRC, CUC, CUP, CVE, CZK, DJF, DKK, DOP, DZD, EGP, ERN, ETB, EUR, FJD, FKP, GBP, GEL, GGP, GHS, GIP, GMD, GNF, GTQ, GYD, HKD, HNL, HRK, HTG, HUF, IDR, ILS, IMP, INR, IQD, IRR, ISK, JEP, JMD, JOD, JPY, KES, KGS, KHR, KMF, KPW, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL, LYD, MAD, MDL, MGA, MKD, MMK, MNT, MOP, MRU, MUR, MVR, MWK, MXN, MXV, MYR, MZN, NAD, NGN, NIO, NOK, NPR, NZD, OMR, PAB, PEN, PGK, PHP, PKR, PLN, PYG, QAR, RON, RSD, RUB, RWF, SAR, SBD, SCR, SDG, SEK, SGD, SHP, SLL, SOS, SRD, SSP, STN, SVC, SYP, SZL, THB, TJS, TMT, TND, TOP, TRY, TTD, TWD, TZS, UAH, UGX, USD, USN, UYI, UYU, UYW, UZS, VES, VND, VUV, WST, XAF, XAG, XAU, XBA, XBB, XBC, XBD, XCD, XDR, XOF, XPD, XPF, XPT, XSU, XUA, XXX, YER, ZAR, ZMW, ZWL;

    /**
     * Returns the exact constant name, the inverse of fromValue.
     */
    public String value() {
        return name();
    }

    /**
     * Enum.valueOf matches case-sensitively, so fromValue("PLN") returns PLN, while "pln" or an
     * unlisted code throws IllegalArgumentException and null throws NullPointerException.
     */
    public static TKodWaluty fromValue(String v) {
        return valueOf(v);
    }
}

