/*
 * Payment entry of a cost document: register, method, note, due date or day count, amounts, rate,
 * payer code, features, bank account and a transfer-block flag.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Platnosc {

	private String EwdidencjaSP;
	private String SposobZaplaty;
	private String Opis;
	private String Termin;
	/**
	 * Termin is a date string while TerminDni is a Long day count; nothing here links the two.
	 */
	private Long TerminDni;
	private CurrencyDTO Kwota;
	private CurrencyDTO KwotaMPP;
	private Double Kurs;
	private PodmiotKod PodmiotKod;
	private List<FeatureDTO> Features;
	private RachunekDTO Rachunek;
	private Boolean BlokadaPrzelewow;
}
