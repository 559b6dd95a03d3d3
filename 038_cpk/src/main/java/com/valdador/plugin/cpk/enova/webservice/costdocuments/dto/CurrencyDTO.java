/*
 * Mutable pair of a currency symbol and an amount, with Lombok-generated accessors and toString.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The only constructor takes (Symbol, Value) in field order, because no no-arg constructor is
 * generated.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
public class CurrencyDTO {

	private String Symbol;
	/**
	 * A boxed Double, so the amount may be null.
	 */
	private Double Value;
}
