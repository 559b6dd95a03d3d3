/*
 * Holds one entry of KontrahentDTO's Rachunki list; ID here is a Long, while ID in the other
 * classes shown is a String.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RachunekBankowyDTO {
	private Long ID;
	private Boolean Blokada;
	private String KodBanku;
	private String SWIFT;
	private String Kraj;
	private String Numer;
	private Boolean Domyslne;
}
