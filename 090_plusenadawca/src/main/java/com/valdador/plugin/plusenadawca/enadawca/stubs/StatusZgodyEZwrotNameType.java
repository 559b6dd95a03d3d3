/*
 * Three constants whose XML form is their exact name; value returns name(), and fromValue throws
 * IllegalArgumentException for any text that is not one of them.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "statusZgodyEZwrotNameType")
@XmlEnum
public enum StatusZgodyEZwrotNameType {

    OCZEKUJE, ZATWIERDZONA, ODRZUCONA;

    public String value() {
        return name();
    }

    public static StatusZgodyEZwrotNameType fromValue(String v) {
        return valueOf(v);
    }

}
