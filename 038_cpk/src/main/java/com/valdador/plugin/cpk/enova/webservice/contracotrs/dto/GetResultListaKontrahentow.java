/*
 * Result type extending EnovaResultInstance whose payload is the Kontrahenci list of
 * KontrahentDTO; its Lombok toString prints the list and so each entry.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetResultListaKontrahentow extends EnovaResultInstance{
	
	private List<KontrahentDTO> Kontrahenci;
	
}
