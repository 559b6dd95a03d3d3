/*
 * Bank account held as a country string and a number string, built only through the two-argument
 * constructor.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class RachunekDTO {

	private String Kraj;
	private String Numer;
}
