package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Typ wyliczeniowy dla kodów procedur</p>
 * 
 * <p>
 * Java class for TOznaczenieProceduryZ.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="TOznaczenieProceduryZ">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WSTO_EE"/>
 *     &lt;enumeration value="IED"/>
 *     &lt;enumeration value="TT_D"/>
 *     &lt;enumeration value="B_SPV"/>
 *     &lt;enumeration value="B_SPV_DOSTAWA"/>
 *     &lt;enumeration value="B_MPV_PROWIZJA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TOznaczenieProceduryZ", namespace = "http://crd.gov.pl/wzor/2021/11/29/11089/")
@XmlEnum
public enum TOznaczenieProceduryZ {

	/**
	 * These are the codes of TOznaczenieProcedury without I_42 and I_63. The two enums are
	 * distinct types, so values must be mapped by name.
	 */
	WSTO_EE, IED, TT_D, B_SPV, B_SPV_DOSTAWA, B_MPV_PROWIZJA;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for an unlisted code and NullPointerException for null.
	 */
	public static TOznaczenieProceduryZ fromValue(String v) {
		return valueOf(v);
	}

}
