/*
 * JAXB enum whose XML values are the constant names; fromValue uses valueOf, so an unknown string
 * throws IllegalArgumentException and null throws NullPointerException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "customsDeclarationTypeEnum")
@XmlEnum
public enum CustomsDeclarationTypeEnum {

    CN22, CN23;

    public String value() {
        return name();
    }

    public static CustomsDeclarationTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
