/*
 * An XML enumeration of four print kinds whose constant names are the exact XML values.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "printKindEnum")
@XmlEnum
public enum PrintKindEnum {

    ADDRESS_LABEL, ADDRESS_LABEL_BY_GUID, ROUTING_LABEL, POTWIERDZENIE_NADANIA;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any name outside the four constants.
     */
    public static PrintKindEnum fromValue(String v) {
        return valueOf(v);
    }

}
