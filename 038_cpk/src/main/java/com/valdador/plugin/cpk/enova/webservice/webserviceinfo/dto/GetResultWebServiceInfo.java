/*
 * Result wrapping a single service-information record.
 */
package com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class GetResultWebServiceInfo extends EnovaResultInstance {
	/**
	 * The field shares its type's name, and the Lombok accessors are getWebServiceInfoDTO and
	 * setWebServiceInfoDTO.
	 */
	@Getter @Setter
    private WebServiceInfoDTO WebServiceInfoDTO;
}
