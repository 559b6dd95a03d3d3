/*
 * Holds two Strings and a Features value; the Lombok toString includes whatever toString the
 * Features value returns.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RozliczenieDTO {
	private String DataRozliczenia;
	private Features Features;
	private String ID;
}
