/*
 * JAXB enum for the schema type of the same name, with two constants written out as their names.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typPlacowkiPocztowejEnum.
 * 
 */
@XmlType(name = "typPlacowkiPocztowejEnum")
@XmlEnum
public enum TypPlacowkiPocztowejEnum {

    PUNKT,
    AUTOMAT;

    /**
     * Returns name(), so AUTOMAT gives "AUTOMAT".
     */
    public String value() {
        return name();
    }

    public static TypPlacowkiPocztowejEnum fromValue(String v) {
        return valueOf(v);
    }

}
