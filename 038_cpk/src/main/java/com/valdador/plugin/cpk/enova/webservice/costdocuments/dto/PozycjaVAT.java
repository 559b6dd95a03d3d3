/*
 * VAT row: rate definition and rate, net and VAT amounts, deduction and purchase-type enums, and
 * features.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.OdliczeniaVAT;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.RodzajZakupuVAT;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PozycjaVAT {

	private String DefinicjaStawki;
	private String StawkaVAT;
	/**
	 * Net and VAT amounts each carry their own currency symbol through CurrencyDTO.
	 */
	private CurrencyDTO Netto;
	/**
	 * Lombok derives getVAT and setVAT from this field name.
	 */
	private CurrencyDTO VAT;
	private OdliczeniaVAT Odliczenia;
	private RodzajZakupuVAT Rodzaj;
	private List<FeatureDTO> Features;
	
}
