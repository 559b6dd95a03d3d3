/*
 * One VAT obligation definition record with a code, the moment the obligation arises and an ID,
 * all held as Strings.
 */
package com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto;

import lombok.Getter;
import lombok.Setter;

public class DefinicjaObowiazkuVATExp {
	@Getter @Setter
    private String Kod;
	@Getter @Setter
    private String PowstanieObowiazku;
	@Getter @Setter
    private String ID;

	/**
	 * Concatenates the getter values, so null fields show as null.
	 */
	@Override
	public String toString() {
		return "DefinicjaObowiazkuVATExp(Kod=" + this.getKod() + ", PowstanieObowiazku=" + this.getPowstanieObowiazku() + ", ID=" + this.getID() + ")";
	}
}
