/*
 * Lists four invoice kinds, each pairing a code equal to its constant name with a human-readable
 * description.
 */
package com.valdador.plugin.jpk.pojo;

// Enum klasa do typów faktur w JPK.
public enum TypeInvoices {

	VAT("VAT", "podstawowa"),
	
	KOREKTA("KOREKTA", "korygująca"),
	
	/**
	 * This description contains a CR LF line break, which is kept in the text that getDescription
	 * returns.
	 */
	ZAL("ZAL",
			"faktura dokumentująca otrzymanie zapłaty lub jej części przed dokonaniem czynności (art.106b\r\n" + 
					"ust. 1 pkt 4 ustawy);"),
	
	POZ("POZ", "pozostałe");
	
	private String code;
	private String description;
	
	private TypeInvoices(String code, String description) {
		
	this.code =  code;
	this.description = description;
	}

	// GETTERS!
	
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
	
}
