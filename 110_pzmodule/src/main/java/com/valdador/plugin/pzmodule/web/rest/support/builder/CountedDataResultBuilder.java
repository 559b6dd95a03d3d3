/*
 * Contract for wrapping a list of items and an overall count, or an error message, in a
 * CountedDataResult.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.CountedDataResult;

import java.util.List;

public interface CountedDataResultBuilder<T> {

  CountedDataResult<T> build(List<T> data, long total);

  CountedDataResult<T> buildError(String message);

}
