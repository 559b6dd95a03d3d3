/*
 * Contract for responses that carry only a status and message. Error results may also carry
 * validation errors.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.object.ValidationError;
import com.valdador.plugin.pzmodule.web.rest.support.Result;

import java.util.List;

public interface ResultBuilder {

  Result build();

  Result buildError(String message);

  Result buildError(String message, List<ValidationError> validationErrors);

}
