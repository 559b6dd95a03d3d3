/*
 * Spring component that builds CountedDataResult responses. A success result carries the given
 * list and total as passed and sets the success flag. An error result carries an empty list, a
 * total of zero, a false flag and the message.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.CountedDataResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CountedDataResultBuilderImpl<T> implements CountedDataResultBuilder<T> {

  @Override
  public CountedDataResult<T> build(List<T> data, long total) {
    CountedDataResult<T> result = new CountedDataResult<T>();
    result.setData(data);
    // The total is stored as given and not taken from data.size(). A page of 10 rows can therefore
    // report a total of 250.
    result.setTotal(total);
    result.setSuccess(true);
    return result;
  }

  @Override
  public CountedDataResult<T> buildError(String message) {
    CountedDataResult<T> result = new CountedDataResult<T>();
    // Error results still hold a non-null, empty list, so clients can read the data field without
    // a null check.
    result.setData(new ArrayList<>());
    result.setTotal(0L);
    result.setSuccess(false);
    result.setMessage(message);
    return result;
  }

}
