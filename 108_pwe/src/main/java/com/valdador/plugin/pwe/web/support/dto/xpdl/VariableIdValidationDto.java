/*
 * Carries whether a variable id passed validation, as a nullable Boolean with Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class VariableIdValidationDto {

    private Boolean correct;
	
}
