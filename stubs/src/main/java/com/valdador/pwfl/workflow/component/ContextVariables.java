// Stand-in for the workflow server's component API: the context variable values a component sets while it runs.
package com.valdador.pwfl.workflow.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContextVariables {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String id, Object value) {
        values.put(id, value);
    }

    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
