/*
 * Result type extending EnovaResultInstance whose payload is a list of KontoDTO in KontaKsiegowe;
 * Lombok generates accessors and a toString that prints the list.
 */
package com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetResultKontaKsiegowe extends EnovaResultInstance{
	
	private List<KontoDTO> KontaKsiegowe;
	
}
