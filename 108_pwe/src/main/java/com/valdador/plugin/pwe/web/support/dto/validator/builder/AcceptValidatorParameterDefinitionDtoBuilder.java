/*
 * Contract for building one parameter definition DTO for each parameter text declared on a
 * CustomValidator annotation.
 */
package com.valdador.plugin.pwe.web.support.dto.validator.builder;

import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;

import java.util.List;

public interface AcceptValidatorParameterDefinitionDtoBuilder {

	List<AcceptValidatorParameterDefinitionDto> build(CustomValidator customValidator);

}
