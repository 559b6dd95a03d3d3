/*
 * Holds a variables setter parameter's description, with Lombok-generated accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.variablessetter;

import lombok.Data;

@Data
public class VariablesSetterParameterDefinitionDto {

	private String description;
}
