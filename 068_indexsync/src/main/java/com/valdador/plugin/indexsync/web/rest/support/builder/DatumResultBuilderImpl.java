/*
 * A Spring component that builds a new DatumResult on each call and keeps no state between calls.
 * A success carries the data with the flag set to true, and a failure carries the message with the
 * flag set to false.
 */
package com.valdador.plugin.indexsync.web.rest.support.builder;

import com.valdador.plugin.indexsync.web.rest.support.DatumResult;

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
        DatumResult<T> result = new DatumResult<>();
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }
}
