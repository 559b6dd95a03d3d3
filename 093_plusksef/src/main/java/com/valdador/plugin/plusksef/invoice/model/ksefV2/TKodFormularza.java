/*
 * JAXB enum for the TKodFormularza XML type with FA as its only constant; value and fromValue
 * convert by name.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TKodFormularza", namespace = "http://crd.gov.pl/wzor/2023/06/29/12648/")
@XmlEnum
public enum TKodFormularza {

    FA;

    public String value() {
        return name();
    }

    public static TKodFormularza fromValue(String v) {
        return valueOf(v);
    }

}
