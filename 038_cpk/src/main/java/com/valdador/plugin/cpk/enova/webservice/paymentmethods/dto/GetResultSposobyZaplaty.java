/*
 * Result holding a list of payment-method records, each a SposobZaplatyDTO.
 */
package com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
public class GetResultSposobyZaplaty extends EnovaResultInstance {
	/**
	 * Lombok's generated toString prints only this list, not any inherited fields.
	 */
	@Getter @Setter
    private List<SposobZaplatyDTO> SposobyZaplaty;
}
