/*
 * Spring component whose three public methods all pass through one private helper that sets the
 * success flag and message. A success result has a null message. The validation-error variant then
 * attaches the given list.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.object.ValidationError;
import com.valdador.plugin.pzmodule.web.rest.support.Result;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ResultBuilderImpl implements ResultBuilder {
  @Override
  public Result build() {
    return build(true, null);
  }

  @Override
  public Result buildError(String message) {
    return build(false, message);
  }

  /**
   * Shared by all three public methods, so a change to the base fields here affects every result
   * this class builds.
   */
  private Result build(boolean success, String message) {
    Result result = new Result();
    result.setSuccess(success);
    result.setMessage(message);
    return result;
  }

  @Override
  public Result buildError(String message, List<ValidationError> validationErrors) {
    // The list is attached as given after the base error result is built. A plain buildError never
    // sets it.
    Result result = build(false, message);
    result.setValidationErrors(validationErrors);
    return result;
  }
}
