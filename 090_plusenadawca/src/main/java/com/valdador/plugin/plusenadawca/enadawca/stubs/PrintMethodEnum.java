/*
 * An XML enumeration of two print methods, each written under its exact constant name.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "printMethodEnum")
@XmlEnum
public enum PrintMethodEnum {

    ALL_PARCELS_IN_ONE_FILE, EACH_PARCEL_SEPARATELY;

    public String value() {
        return name();
    }

    /**
     * Names not among the constants, or null, make valueOf throw.
     */
    public static PrintMethodEnum fromValue(String v) {
        return valueOf(v);
    }

}
