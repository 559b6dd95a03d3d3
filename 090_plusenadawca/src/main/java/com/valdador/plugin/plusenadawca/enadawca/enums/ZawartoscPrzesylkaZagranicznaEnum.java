/*
 * Four constants; value() returns each constant's exact name as its string.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum ZawartoscPrzesylkaZagranicznaEnum {
	KORESPONDENCJA, DOKUMENTY_PONIZEJ_250G, DOKUMENTY_POWYZEJ_250G, TOWARY;
	
	public String value() {
		return name();
	}
}
