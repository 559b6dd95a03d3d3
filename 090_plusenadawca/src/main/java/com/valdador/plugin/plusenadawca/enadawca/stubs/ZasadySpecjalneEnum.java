/*
 * Five constants used by PrzesylkaPoleconaKrajowaType; value gives the name, and fromValue maps
 * the name back or throws on unknown text.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "zasadySpecjalneEnum")
@XmlEnum
public enum ZasadySpecjalneEnum {

    ADMINISTRACYJNA, PODATKOWA, SADOWA_CYWILNA, SADOWA_KARNA, INNA;

    public String value() {
        return name();
    }

    public static ZasadySpecjalneEnum fromValue(String v) {
        return valueOf(v);
    }

}
