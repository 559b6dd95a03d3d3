/*
 * Defines how a typed payload becomes a successful DatumResult, or how a message becomes a failed
 * one.
 */
package com.valdador.plugin.indexsync.web.rest.support.builder;

import com.valdador.plugin.indexsync.web.rest.support.DatumResult;

public interface DatumResultBuilder<T> {

    DatumResult<T> build(T data);

    DatumResult<T> buildError(String message);
}
