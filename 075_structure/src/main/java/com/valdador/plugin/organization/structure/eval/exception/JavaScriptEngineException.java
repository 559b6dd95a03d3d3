/*
 * Unchecked exception for script compile and evaluation failures. One constructor takes a plain
 * message; the other builds a message describing the inputs of the failed call.
 */
package com.valdador.plugin.organization.structure.eval.exception;

import com.google.common.base.Joiner;
import com.valdador.plugin.organization.structure.dto.StructureTableDto;

import java.util.Map;

public class JavaScriptEngineException extends RuntimeException {

    public JavaScriptEngineException(String message, Throwable cause) {
        super(message, cause);
    }

    public JavaScriptEngineException(StructureTableDto data, Map<String, Object> datasource, String callback, Throwable cause) {
        super(buildMsg(data, datasource, callback), cause);
    }

    /**
     * Writes lines for data (via String.valueOf, so null prints "null"), for the datasource only
     * when it is non-null, and for the callback. Example: datasource {a=1, b=2} gives "datasource:
     * a=1,b=2".
     */
    private static String buildMsg(StructureTableDto data, Map<String, Object> datasource, String callback) {
        StringBuilder stringBuilder = new StringBuilder("ERROR JavaScriptEngine.eval:");
        stringBuilder.append("\ndata: " + String.valueOf(data));
        if (datasource != null) {
            stringBuilder.append("\ndatasource: " + Joiner.on(",").withKeyValueSeparator("=").join(datasource));
        }
        stringBuilder.append("\ncallback: " + callback);
        return stringBuilder.toString();
    }

}
