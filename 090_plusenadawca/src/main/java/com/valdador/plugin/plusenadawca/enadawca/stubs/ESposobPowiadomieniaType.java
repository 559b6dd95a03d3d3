/*
 * An XML enumeration whose two constants are written and read under their exact names.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "eSposobPowiadomieniaType")
@XmlEnum
public enum ESposobPowiadomieniaType {

    SMS, EMAIL;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any other string, lowercase included, and
     * NullPointerException for null.
     */
    public static ESposobPowiadomieniaType fromValue(String v) {
        return valueOf(v);
    }

}
