/*
 * Contract for wrapping a list of items, or an error message, in a DataResult that has no count.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.DataResult;

import java.util.List;

public interface DataResultBuilder<T> {
  DataResult<T> build(List<T> data);

  DataResult<T> buildError(String message);
}
