/*
 * Plain holder of three String values; Lombok adds getters, setters and a toString covering all
 * three.
 */
package com.valdador.plugin.cpk.enova.webservice.accounting.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class KsiegowanieExp {
	
	private String DataPlatnosci;
	private String ID;
	private String NumerKsiegowania;
	
}
