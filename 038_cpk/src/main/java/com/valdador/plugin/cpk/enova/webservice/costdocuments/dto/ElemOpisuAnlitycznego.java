/*
 * One analytical-description line: a date, an account, a symbol, a dimension, main and extra
 * amounts, a note, features and an object.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ElemOpisuAnlitycznego {

	private String Data;
	private String NumerKonta;
	private String Symbol;
	private String Wymiar;
	/**
	 * Both amounts reuse CurrencyDTO, pairing a symbol with a value.
	 */
	private CurrencyDTO Kwota;
	private CurrencyDTO KwotaDodatkowa;
	private String Opis;
	private List<FeatureDTO> Features;
	private String Obiekt;
}
