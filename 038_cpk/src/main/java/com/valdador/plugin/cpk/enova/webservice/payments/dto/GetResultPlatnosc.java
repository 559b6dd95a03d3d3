/*
 * Result holding a list of payment records in Data, each a PlatnoscExp.
 */
package com.valdador.plugin.cpk.enova.webservice.payments.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
public class GetResultPlatnosc extends EnovaResultInstance {
	/**
	 * Only this list appears in the Lombok toString.
	 */
	@Getter @Setter
    private List<PlatnoscExp> Data;
}
