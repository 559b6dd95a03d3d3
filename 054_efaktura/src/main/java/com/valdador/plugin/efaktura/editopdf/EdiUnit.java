/*
 * Maps a fixed set of unit codes to readable English unit names, with a lookup that falls back to
 * the code it is given.
 */
package com.valdador.plugin.efaktura.editopdf;

import org.apache.commons.lang3.StringUtils;

public enum EdiUnit {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */
	
	MTR("MTR", "metre"),
	MTK("MTK", "square metre"),
	KGM("KGM", "kilogram"),
	LTR("LTR", "litre"),
	PCE("PCE", "piece"),
	PR("PR", "pair"),
	TNE("TNE", "metric tone");
	
	/* -------------------------------------------- PRIVATE FIELDS -------------------------------------------- */

	private String code;
	/**
	 * Readable name returned by getNameByCode; the code field is what lookups match against.
	 */
	private String name;
	
	/* -------------------------------------------- CONSTRCTOR -------------------------------------------- */

	private EdiUnit(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/* -------------------------------------------- PUBLIC -------------------------------------------- */
	
	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
	/* -------------------------------------------- STATIC -------------------------------------------- */
	
	public static String getNameByCode(String code) {
		
		// Linear, case-sensitive search: KGM gives kilogram, XYZ comes back unchanged as XYZ, and
		// null returns null.
		for (EdiUnit ediUnit : values()) {
			if (StringUtils.equals(ediUnit.getCode(), code)) {
				return ediUnit.getName();
			}
		}
		
		return code;
		
	}
	
}
