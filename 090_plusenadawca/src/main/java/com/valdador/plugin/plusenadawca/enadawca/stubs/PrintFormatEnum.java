package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Format nadruku etykiety
 * 
 * <p>
 * Java class for PrintFormatEnum.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="PrintFormatEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PDF_FORMAT"/>
 *     &lt;enumeration value="ZPL_FORMAT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PrintFormatEnum")
@XmlEnum
public enum PrintFormatEnum {

    PDF_FORMAT, ZPL_FORMAT;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown string and NullPointerException for
     * null.
     */
    public static PrintFormatEnum fromValue(String v) {
        return valueOf(v);
    }

}
