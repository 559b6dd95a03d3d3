/*
 * Maps each of four check outcomes to a fixed message string that getMsg returns unchanged.
 */
package com.valdador.plugin.vendor.checker.enums;

public enum CheckMessageResponse {

	YES("TAK"),
	YES_VIRTUAL("TAK - Konto wirtualne"),
	NO("NIE"),
	NO_IBAN("Rachunek nie figuruje na wykazie");
	
	private String msg;

	private CheckMessageResponse(String message) {
		this.msg = message;
	}
	
	public String getMsg() {
		return msg;
	}
}
