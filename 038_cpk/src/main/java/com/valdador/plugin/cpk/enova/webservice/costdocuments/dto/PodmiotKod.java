/*
 * Wraps a single entity code and can only be built as new PodmiotKod(kod), since no no-arg
 * constructor exists.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class PodmiotKod {

	private String Kod;
}
