/*
 * Enum whose XML values are exactly the constant names, bound by JAXB to the
 * CustomsDeclarationContentEnum schema type.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Zawartość paczki wg deklaracji celnej
 */
@XmlType(name = "CustomsDeclarationContentEnum")
@XmlEnum
public enum CustomsDeclarationContentEnum {

    GOODS_SALE,
    GOODS_RETURN,
    GIFT,
    COMMERCIAL_SAMPLE,
    DOCUMENT,
    OTHER;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so an unknown or differently cased string throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static CustomsDeclarationContentEnum fromValue(String v) {
        return valueOf(v);
    }

}
