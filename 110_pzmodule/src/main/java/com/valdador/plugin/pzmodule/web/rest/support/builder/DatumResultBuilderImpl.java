/*
 * Spring component that builds DatumResult responses around one object. A success result stores
 * the object and sets the flag. An error result stores the flag and the message.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;

import org.springframework.stereotype.Component;

@Component
public class DatumResultBuilderImpl<T> implements DatumResultBuilder<T> {
  @Override
  public DatumResult<T> build(T data) {
    DatumResult<T> result = new DatumResult<>();
    result.setData(data);
    result.setSuccess(true);
    return result;
  }

  @Override
  public DatumResult<T> buildError(String message) {
    // Unlike the list builders, the error path never sets data, so that field keeps whatever
    // DatumResult starts with.
    DatumResult<T> result = new DatumResult<>();
    result.setSuccess(false);
    result.setMessage(message);
    return result;
  }

}
