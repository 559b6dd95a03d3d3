/*
 * Three constants whose value() returns each constant's own name as text.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum SposobNadaniaInterconnectEnum {
	ODBIOR_Z_ADRESU_PRYWATNEGO, ODBIOR_Z_ADRESU_FIRMOWEGO, NADANIE_W_PLACOWCE_POCZTOWEJ;
	
	public String value() {
		return name();
	}
}
