/*
 * A RestResult that always reports failure, with a message and a map of string errors that starts
 * empty and is filled through the map getErrors returns.
 */
package com.valdador.plugin.dashboard.web.support;

import java.util.HashMap;
import java.util.Map;

public class RestError extends RestResult {

    private Map<String, String> errors;

    public RestError(String message) {
        super(false, message);
        this.errors = new HashMap<String, String>();
    }

    public Map<String, String> getErrors() {
        return errors;
    }

}
