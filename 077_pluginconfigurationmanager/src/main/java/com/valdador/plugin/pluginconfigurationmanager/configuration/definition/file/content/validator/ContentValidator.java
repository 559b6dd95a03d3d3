/*
 * Defines how a configuration file's text is checked, returning the problems found as a list of
 * errors.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;

import java.util.List;

public interface ContentValidator {
    List<ValidationError> validate(String configurationFileContent);
}
