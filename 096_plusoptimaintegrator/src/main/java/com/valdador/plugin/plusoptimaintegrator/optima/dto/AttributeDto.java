/*
 * Attribute id, name and value; Jackson reaches the private fields through their @JsonProperty
 * annotations, since no getters exist.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor
public class AttributeDto {
	@JsonProperty("idAtrybutu")
	private String id;
	@JsonProperty("nazwaAtrybutu")
	private String name;
	@JsonProperty("wartosc")
	private String value;

}
