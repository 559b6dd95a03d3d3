/*
 * Holds one entry of KontaKsiegowe: a Rodzaj2Konta value plus three Strings, with Lombok accessors
 * and toString.
 */
package com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto;

import com.valdador.plugin.cpk.enova.webservice.accountingrecords.enums.Rodzaj2Konta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class KontoDTO{
	/**
	 * Same enum type as the filter in GetKontaKsiegoweParams.
	 */
	private Rodzaj2Konta Rodzaj2;
	private String Symbol;
	private String Nazwa;
	private String ID;
}
