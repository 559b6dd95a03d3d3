/*
 * Request parameters for fetching VAT obligation definitions, filtered by ID and obligation type.
 */
package com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.enums.TypTytuu142uObowiu105zkuVAT;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class GetDefinicjaObowiazkuVATParams implements EnovaRequestParam {
	/**
	 * This is an Integer, while result records carry ID as a String, so convert one side when
	 * matching the two.
	 */
	@Getter @Setter
    private Integer ID;
	/**
	 * Either field can stay null because both are reference types.
	 */
	@Getter @Setter
    private TypTytuu142uObowiu105zkuVAT TypObowiazku;
}
