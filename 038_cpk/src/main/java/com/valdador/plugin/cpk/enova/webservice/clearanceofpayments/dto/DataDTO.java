/*
 * Wraps a single RozliczenieDTO; the field shares its type's name, so Lombok generates
 * getRozliczenieDTO and setRozliczenieDTO.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DataDTO{
	private RozliczenieDTO RozliczenieDTO;
}
