/*
 * Creates untyped Result objects: a success with or without a message, or a failure with a
 * message.
 */
package com.valdador.plugin.indexsync.web.rest.support.builder;

import com.valdador.plugin.indexsync.web.rest.support.Result;

public interface ResultBuilder {

    Result build();

    Result build(String message);

    Result buildError(String message);
}
