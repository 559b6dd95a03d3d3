package com.valdador.plugin.efaktura.util;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * One index value a template mapped from an invoice: the index name and its value.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
public class PlusEFakturaEngineResult {

	private final String name;
	private final String value;
}
