/*
 * Four constants converted by exact, case-sensitive name; fromValue("NADANA") gives NADANA, while
 * fromValue("nadana") throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "statusType")
@XmlEnum
public enum StatusType {

    NIEPOTWIERDZONA, POTWIERDZONA, NADANA, ZWROCONA;

    public String value() {
        return name();
    }

    public static StatusType fromValue(String v) {
        return valueOf(v);
    }

}
