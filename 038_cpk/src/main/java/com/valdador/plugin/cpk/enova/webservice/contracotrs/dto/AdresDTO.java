/*
 * Address holder of ten Strings and one Wojewodztwa enum value, used for both address fields of
 * KontrahentDTO; Lombok generates accessors and toString.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import com.valdador.plugin.cpk.enova.webservice.contracotrs.enums.Wojewodztwa;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AdresDTO {
	private String Ulica;
	private String Faks;
	private String Miejscowosc;
	private String KodKraju;
	private String NrDomu;
	private String NrLokalu;
	private String KodPocztowyS;
	/**
	 * Enum-typed, so only Wojewodztwa constants or null fit here.
	 */
	private Wojewodztwa Wojewodztwo;
	private String Poczta;
	private String Gmina;
	private String Telefon;
}
