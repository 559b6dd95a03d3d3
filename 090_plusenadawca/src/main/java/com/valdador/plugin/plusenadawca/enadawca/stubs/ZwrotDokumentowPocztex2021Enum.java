package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for zwrotDokumentowPocztex2021Enum.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="zwrotDokumentowPocztex2021Enum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="POCZTEX_KURIER"/&gt;
 *     &lt;enumeration value="LIST_POLECONY_PRIORYTETOWY"/&gt;
 *     &lt;enumeration value="LIST_POLECONY_EKONOMICZNY"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "zwrotDokumentowPocztex2021Enum")
@XmlEnum
public enum ZwrotDokumentowPocztex2021Enum {
    POCZTEX_KURIER, LIST_POLECONY_PRIORYTETOWY, LIST_POLECONY_EKONOMICZNY;

    /**
     * The XML text is the constant name itself, so schema values and constant names must match
     * exactly.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for unknown text and NullPointerException for null.
     */
    public static ZwrotDokumentowPocztex2021Enum fromValue(String v) {
        return valueOf(v);
    }

}
