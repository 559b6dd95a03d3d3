package com.valdador.plugin.pwe.service.validator;

import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorDefinitionDto;

import java.util.List;

public interface ValidatorService {
	
	/**
	 * Lists classes annotated with CustomValidator that implement CustomValdadorFormValidator.
	 * Empty when none.
	 */
	public List<AcceptValidatorDefinitionDto> findAllAcceptValidators();

}
