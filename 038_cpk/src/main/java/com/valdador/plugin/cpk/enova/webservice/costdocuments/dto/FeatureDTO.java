package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A feature of the document, a payment or a line: its name and value.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
public class FeatureDTO {

	private String Name;
	private String Value;
}
