package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Typ wyliczeniowy dotyczący oznaczenia procedury</p>
 * 
 * <p>
 * Java class for TOznaczenieProcedury.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="TOznaczenieProcedury">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WSTO_EE"/>
 *     &lt;enumeration value="IED"/>
 *     &lt;enumeration value="TT_D"/>
 *     &lt;enumeration value="I_42"/>
 *     &lt;enumeration value="I_63"/>
 *     &lt;enumeration value="B_SPV"/>
 *     &lt;enumeration value="B_SPV_DOSTAWA"/>
 *     &lt;enumeration value="B_MPV_PROWIZJA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TOznaczenieProcedury", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
@XmlEnum
public enum TOznaczenieProcedury {

	/**
	 * value() and fromValue() use name(), so each constant name is the exact XML code and renaming
	 * one changes what is read and written.
	 */
	WSTO_EE, IED, TT_D, I_42, I_63, B_SPV, B_SPV_DOSTAWA, B_MPV_PROWIZJA;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for an unlisted code and NullPointerException for null.
	 */
	public static TOznaczenieProcedury fromValue(String v) {
		return valueOf(v);
	}

}
