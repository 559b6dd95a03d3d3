package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Typ wyliczeniowy RodzajFaktury</p>
 * 
 * <p>
 * Java class for TRodzajFaktury.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="TRodzajFaktury">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="VAT"/>
 *     &lt;enumeration value="KOR"/>
 *     &lt;enumeration value="ZAL"/>
 *     &lt;enumeration value="ROZ"/>
 *     &lt;enumeration value="UPR"/>
 *     &lt;enumeration value="KOR_ZAL"/>
 *     &lt;enumeration value="KOR_ROZ"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TRodzajFaktury", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
@XmlEnum
public enum TRodzajFaktury {

	/**
	 * value() and fromValue() use name(), so each constant name is the exact XML code and renaming
	 * one changes what is read and written.
	 */
	VAT, KOR, ZAL, ROZ, UPR, KOR_ZAL, KOR_ROZ;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for an unknown code and NullPointerException for null.
	 */
	public static TRodzajFaktury fromValue(String v) {
		return valueOf(v);
	}

}
