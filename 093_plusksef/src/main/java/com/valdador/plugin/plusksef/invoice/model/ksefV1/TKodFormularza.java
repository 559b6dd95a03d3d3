package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TKodFormularza.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="TKodFormularza">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TKodFormularza", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
@XmlEnum
public enum TKodFormularza {

    /**
     * This is the only allowed value. Any other form code fails when read into this enum.
     */
    FA;

    /**
     * This is a direct valueOf call. It throws IllegalArgumentException for anything but "FA", and
     * NullPointerException for null.
     */
    public static TKodFormularza fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }

}
