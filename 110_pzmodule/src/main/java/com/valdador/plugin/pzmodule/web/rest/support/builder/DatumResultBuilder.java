/*
 * Contract for wrapping a single object, or an error message, in a DatumResult.
 */
package com.valdador.plugin.pzmodule.web.rest.support.builder;

import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;

public interface DatumResultBuilder<T> {
  DatumResult<T> build(T data);

  DatumResult<T> buildError(String message);
}
