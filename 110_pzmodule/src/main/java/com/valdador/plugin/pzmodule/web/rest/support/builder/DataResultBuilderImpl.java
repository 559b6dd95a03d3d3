/*
 * Spring component that builds DataResult responses. A success result holds the given list as
 * passed with the flag set. An error result holds an empty list, a false flag and the message.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.DataResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DataResultBuilderImpl<T> implements DataResultBuilder<T> {
  @Override
  public DataResult<T> build(List<T> data) {
    DataResult<T> result = new DataResult<T>();
    result.setData(data);
    result.setSuccess(true);
    return result;
  }

  @Override
  public DataResult<T> buildError(String message) {
    DataResult<T> result = new DataResult<T>();
    // The error case gets a fresh empty list rather than no list at all.
    result.setData(new ArrayList<>());
    result.setSuccess(false);
    result.setMessage(message);
    return result;
  }

}
