/*
 * Each public method routes to one private helper, which creates a new Result from a success flag
 * and an optional message.
 */
package com.valdador.plugin.indexsync.web.rest.support.builder;

import com.valdador.plugin.indexsync.web.rest.support.Result;

import org.springframework.stereotype.Component;

@Component
public class ResultBuilderImpl implements ResultBuilder {

    @Override
    public Result build() {
        return build(true, null);
    }

    @Override
    public Result build(String message) {
        return build(true, message);
    }

    @Override
    public Result buildError(String message) {
        return build(false, message);
    }

    /**
     * This is the single place where a Result is filled; build() passes a null message, so a plain
     * success carries no text.
     */
    private Result build(boolean success, String message) {
        Result result = new Result();
        result.setSuccess(success);
        result.setMessage(message);
        return result;
    }

}
