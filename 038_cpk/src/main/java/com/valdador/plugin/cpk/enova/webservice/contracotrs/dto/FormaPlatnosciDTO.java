/*
 * Three wrapper-typed values; Boolean and Long allow null, and Lombok names the Boolean getter
 * getBlokada, not isBlokada.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FormaPlatnosciDTO {
	private Boolean Blokada;
	private String Nazwa;
	private Long TerminDni;
}
