/*
 * Contract for turning a CustomValidator annotation and the classpath it was found under into a
 * definition DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.validator.builder;

import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;

public interface AcceptValidatorDefinitionDtoBuilder {

	AcceptValidatorDefinitionDto build(String classpath, CustomValidator customValidator);

}
