package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrintResolutionEnum.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="PrintResolutionEnum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="DPI_300"/&gt;
 *     &lt;enumeration value="DPI_203"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 *
 */
@XmlType(name = "PrintResolutionEnum")
@XmlEnum
public enum PrintResolutionEnum {

  /**
   * The XML text must match the constant name exactly, e.g. "DPI_300"; no separate value mapping
   * exists.
   */
  DPI_300,
  DPI_203;

  public String value() {
    return name();
  }

  /**
   * Uses valueOf, so an unknown or differently cased string throws IllegalArgumentException, and
   * null throws NullPointerException.
   */
  public static PrintResolutionEnum fromValue(String v) {
    return valueOf(v);
  }
}
