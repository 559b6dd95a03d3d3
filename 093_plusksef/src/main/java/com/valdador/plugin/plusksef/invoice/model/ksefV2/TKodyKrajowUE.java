package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlType;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Country codes of the EU member states for VAT purposes (EL: Greece, XI: Northern Ireland).
 */
@XmlType(name = "TKodyKrajowUE")
@XmlEnum
public enum TKodyKrajowUE {

    AT, BE, BG, CY, CZ, DK, EE, FI, FR, DE, EL, HR, HU, IE, IT, LV, LT, LU, MT, NL, PT, RO, SK, SI, ES, SE, XI;

    public String value() {
        return name();
    }

    public static TKodyKrajowUE fromValue(String v) {
        return valueOf(v);
    }
}

