/*
 * Enum mapped to funkcjaPlacowkiPocztowejType. Its XML strings are held in the value field because
 * one of them contains a hyphen that a Java constant name cannot.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "funkcjaPlacowkiPocztowejType")
@XmlEnum
public enum FunkcjaPlacowkiPocztowejType {

    NADAWCZA("NADAWCZA"),
    ODDAWCZA("ODDAWCZA"),
    @XmlEnumValue("NADAWCZO-ODDAWCZA")
    NADAWCZO_ODDAWCZA("NADAWCZO-ODDAWCZA");
    private final String value;

    FunkcjaPlacowkiPocztowejType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches values() in order. For example, NADAWCZO-ODDAWCZA returns NADAWCZO_ODDAWCZA, while
     * NADAWCZO_ODDAWCZA or null throws IllegalArgumentException.
     */
    public static FunkcjaPlacowkiPocztowejType fromValue(String v) {
        for (FunkcjaPlacowkiPocztowejType c: FunkcjaPlacowkiPocztowejType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
