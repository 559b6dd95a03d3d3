/*
 * Contract for save-time checks: given the module configuration, the save context and the records
 * being attached, return the validation errors found, or throw SaveValidationException.
 */
package com.valdador.plugin.pzmodule.validator;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.ValidationError;

import java.util.List;

public interface SaveValidator {

	List<ValidationError> validate(ConfigurationDto configuration, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveValidationException;

}
