/*
 * Parameter description bean, matching the acceptvalidator package's class of the same name.
 */
package com.valdador.plugin.pwe.web.support.dto.validator;

import lombok.Data;

@Data
public class AcceptValidatorParameterDefinitionDto {

	private String description;
}
