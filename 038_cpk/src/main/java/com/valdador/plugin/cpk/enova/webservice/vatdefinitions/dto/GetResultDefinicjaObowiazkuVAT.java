/*
 * Result holding the VAT obligation definitions returned in Data, each a DefinicjaObowiazkuVATExp.
 */
package com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
public class GetResultDefinicjaObowiazkuVAT extends EnovaResultInstance {
	/**
	 * The Lombok toString includes only this list.
	 */
	@Getter @Setter
    private List<DefinicjaObowiazkuVATExp> Data;
}
