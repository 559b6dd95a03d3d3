/*
 * Holds one entry of Kontrahenci, nesting two AdresDTO values, a FormaPlatnosciDTO, a
 * StatusPodmiotu and a list of RachunekBankowyDTO beside plain Strings; toString recurses into all
 * of them.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import com.valdador.plugin.cpk.enova.webservice.contracotrs.enums.StatusPodmiotu;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class KontrahentDTO {
	private String Kod;
	private String PESEL;
	private String Oddzial;
	private String Uwagi;
	/**
	 * A plain String, not linked in code to any entry of Rachunki or its Domyslne flag.
	 */
	private String RachunekDomyslny;
	private AdresDTO AdresKorespondencyjny;
	private String Nazwa;
	private String KRS;
	private StatusPodmiotu StatusPodmiotu;
	private String REGON;
	private List<RachunekBankowyDTO> Rachunki;
	private String ID;
	private String EuVAT;
	private FormaPlatnosciDTO FormaPlatnosci;
	/**
	 * Held as a String, unlike the Boolean Blokada fields in FormaPlatnosciDTO and
	 * RachunekBankowyDTO.
	 */
	private String BlokadaSprzedazy;
	private AdresDTO Adres;
}
