/*
 * Six constants whose XML form is their exact name, so fromValue("PREZENT") gives PREZENT while
 * fromValue("prezent") throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "zawartoscPrzesylkiZagranicznejEnum")
@XmlEnum
public enum ZawartoscPrzesylkiZagranicznejEnum {

    SPRZEDAZ_TOWARU, ZWROT_TOWARU, PREZENT, PROBKA_HANDLOWA, DOKUMENT, INNE;

    public String value() {
        return name();
    }

    public static ZawartoscPrzesylkiZagranicznejEnum fromValue(String v) {
        return valueOf(v);
    }

}
