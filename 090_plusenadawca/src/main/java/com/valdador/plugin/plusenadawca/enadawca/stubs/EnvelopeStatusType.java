/*
 * A five-constant XML enumeration whose XML values are the constant names unchanged.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "envelopeStatusType")
@XmlEnum
public enum EnvelopeStatusType {

    WYSLANY, DOSTARCZONY, PRZYJETY, WALIDOWANY, BLEDNY;

    public String value() {
        return name();
    }

    /**
     * Any string that is not one of the five names, or is null, makes valueOf throw.
     */
    public static EnvelopeStatusType fromValue(String v) {
        return valueOf(v);
    }

}
