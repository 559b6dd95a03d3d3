/*
 * Holds an array of this package's Error objects; without @ToString it prints with Object's
 * default toString.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Errors{
	private Error[] Error;
}
