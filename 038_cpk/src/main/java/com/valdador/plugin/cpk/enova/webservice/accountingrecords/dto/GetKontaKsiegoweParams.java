/*
 * Request parameter object implementing EnovaRequestParam; it holds one Rodzaj2Konta value and
 * three Strings, each null until set, with Lombok accessors and toString.
 */
package com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto;

import com.valdador.plugin.cpk.enova.webservice.accountingrecords.enums.Rodzaj2Konta;
import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetKontaKsiegoweParams implements EnovaRequestParam{

	/**
	 * Typed as the enum, so only Syntetyczne, Analityczne or null can be stored here.
	 */
	private Rodzaj2Konta Rodzaj2;
	private String Nazwa;
	private String SymbolKonta;
	private String SymbolOkresuObrachunkowego;
	
}
