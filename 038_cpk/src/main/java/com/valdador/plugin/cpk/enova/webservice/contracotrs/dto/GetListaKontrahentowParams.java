/*
 * Request parameter object implementing EnovaRequestParam with five String filters; each stays
 * null until set, and Lombok supplies accessors and toString.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetListaKontrahentowParams implements EnovaRequestParam{

	private String Kod;
	private String PESEL;
	private String Miejscowosc;
	private String Nazwa;
	private String EuVAT;
	
}
