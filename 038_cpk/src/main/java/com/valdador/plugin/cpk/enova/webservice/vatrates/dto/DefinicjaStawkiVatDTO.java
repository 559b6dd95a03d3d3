/*
 * One VAT rate entry with an ID, a block flag, a code, a percent and a status, all nullable
 * reference types with Lombok accessors.
 */
package com.valdador.plugin.cpk.enova.webservice.vatrates.dto;

import lombok.Getter;
import lombok.Setter;

public class DefinicjaStawkiVatDTO {
	@Getter @Setter
    private Long ID;
	@Getter @Setter
    private Boolean Blokada;
	@Getter @Setter
    private String Kod;
	/**
	 * The percent is text, so callers must parse it before doing any arithmetic.
	 */
	@Getter @Setter
    private String Procent;
	@Getter @Setter
    private String Status;

	@Override
	public String toString() {
		return "DefinicjaStawkiVatDTO(ID=" + this.getID() + ", Blokada=" + this.getBlokada() + ", Kod=" + this.getKod() + ", Procent=" + this.getProcent() + ", Status=" + this.getStatus() + ")";
	}
}
