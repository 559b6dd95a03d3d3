/*
 * Holds an array of its own type, so instances can nest to any depth; no toString is generated.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeatureDTO{
	private FeatureDTO[] FeatureDTO;
}
