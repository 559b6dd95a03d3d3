/*
 * One payment-method record with a name, a type, an ID and a block value, all read and written
 * through Lombok accessors.
 */
package com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto;

import com.valdador.plugin.cpk.enova.webservice.paymentmethods.enums.TypySposobowZaplaty;

import lombok.Getter;
import lombok.Setter;

public class SposobZaplatyDTO {
	@Getter @Setter
    private String Nazwa;
	@Getter @Setter
    private TypySposobowZaplaty Typ;
	@Getter @Setter
    private String ID;
	/**
	 * Kept as a String here, unlike the Boolean Blokada in DefinicjaStawkiVatDTO.
	 */
	@Getter @Setter
    private String Blokada;
	
	/**
	 * Builds the text from the getters, so unset fields print as null.
	 */
	@Override
	public String toString() {
		return "SposobZaplatyDTO(Nazwa=" + this.getNazwa() + ", Typ=" + this.getTyp() + ", ID=" + this.getID() + ", Blokada=" + this.getBlokada() + ")";
	}
}
