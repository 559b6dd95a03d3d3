/*
 * Request parameters for the VAT rate dictionary, with one optional flag.
 */
package com.valdador.plugin.cpk.enova.webservice.vatrates.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestParam;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class GetSlownikStawekVatParams implements EnovaRequestParam {
	/**
	 * Boxed Boolean, so it can be null as well as true or false.
	 */
	@Getter @Setter
    private Boolean PominZablokowane;
}
