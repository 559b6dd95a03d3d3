/*
 * One payment record: transaction code, payment date and ID, all as Strings with Lombok accessors.
 */
package com.valdador.plugin.cpk.enova.webservice.payments.dto;

import lombok.Getter;
import lombok.Setter;

public class PlatnoscExp {
	@Getter @Setter
    private String KodTransakcji;
	/**
	 * The date stays text, and nothing here parses it or checks its format.
	 */
	@Getter @Setter
    private String DataPlatnosci;
	@Getter @Setter
    private String ID;

	@Override
	public String toString() {
		return "PlatnoscExp(KodTransakcji=" + this.getKodTransakcji() + ", DataPlatnosci=" + this.getDataPlatnosci() + ", ID=" + this.getID() + ")";
	}
}
