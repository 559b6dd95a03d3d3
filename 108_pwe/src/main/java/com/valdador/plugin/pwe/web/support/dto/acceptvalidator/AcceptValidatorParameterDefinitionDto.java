/*
 * Holds one parameter's description; Lombok's @Data supplies the accessors, equals and hashCode.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator;

import lombok.Data;

@Data
public class AcceptValidatorParameterDefinitionDto {

	private String description;
}
