/*
 * JAXB enum with the same constants as CustomsDeclarationTypeEnum but a separate type; fromValue
 * uses valueOf, so unknown or null strings throw.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "deklaracaCelnaRodzajEnum")
@XmlEnum
public enum DeklaracaCelnaRodzajEnum {

    CN22, CN23;

    public String value() {
        return name();
    }

    public static DeklaracaCelnaRodzajEnum fromValue(String v) {
        return valueOf(v);
    }

}
