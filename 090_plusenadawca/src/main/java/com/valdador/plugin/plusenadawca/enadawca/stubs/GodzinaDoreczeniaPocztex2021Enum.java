/*
 * An XML enumeration of two constants whose names, such as DO_09_00, are the exact XML values.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "godzinaDoreczeniaPocztex2021Enum")
@XmlEnum
public enum GodzinaDoreczeniaPocztex2021Enum {

    DO_09_00, DO_12_00;

    public String value() {
        return name();
    }

    /**
     * Any name not among the constants makes valueOf throw IllegalArgumentException.
     */
    public static GodzinaDoreczeniaPocztex2021Enum fromValue(String v) {
        return valueOf(v);
    }

}
