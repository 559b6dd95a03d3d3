package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for zawartoscSpecjalnaEnum.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="zawartoscSpecjalnaEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="OWADY"/>
 *     &lt;enumeration value="PLYNY_LUB_GAZY"/>
 *     &lt;enumeration value="PRZEDMIOTY_LATWO_TLUKACE_SIE_I_SZKLO"/>
 *     &lt;enumeration value="RZECZY_LAMLIWE_I_KRUCHE"/>
 *     &lt;enumeration value="ZYWE_PTAKI"/>
 *     &lt;enumeration value="ZYWE_ROSLINY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "zawartoscSpecjalnaEnum")
@XmlEnum
public enum ZawartoscSpecjalnaEnum {
  /**
   * The constant names are the XML values, because value() returns name(). Renaming one changes
   * what is sent and what can be received.
   */
  OWADY,
  PLYNY_LUB_GAZY,
  PRZEDMIOTY_LATWO_TLUKACE_SIE_I_SZKLO,
  RZECZY_LAMLIWE_I_KRUCHE,
  ZYWE_PTAKI,
  ZYWE_ROSLINY;

  public String value() {
    return name();
  }

  /**
   * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown string and
   * NullPointerException for null.
   */
  public static ZawartoscSpecjalnaEnum fromValue(String v) {
    return valueOf(v);
  }
}
