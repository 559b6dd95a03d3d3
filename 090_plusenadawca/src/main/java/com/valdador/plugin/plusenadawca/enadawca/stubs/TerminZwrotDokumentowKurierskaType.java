/*
 * Three constants converted by exact name; fromValue("KURIER48") gives KURIER48, while text that
 * is not one of the names throws IllegalArgumentException.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "terminZwrotDokumentowKurierskaType")
@XmlEnum
public enum TerminZwrotDokumentowKurierskaType {

    EKSPRES24, KURIER48, PACZKA48;

    public String value() {
        return name();
    }

    public static TerminZwrotDokumentowKurierskaType fromValue(String v) {
        return valueOf(v);
    }

}
