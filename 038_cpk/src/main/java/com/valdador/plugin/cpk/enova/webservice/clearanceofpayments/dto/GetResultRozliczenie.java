/*
 * Result type extending EnovaResultInstance with one RozliczenieDTO in Data rather than a list; it
 * has no @ToString, unlike the other result types here.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetResultRozliczenie extends EnovaResultInstance{
	
	private RozliczenieDTO Data;
	
}
