// Stand-in for the workflow server's component API: reads declared parameter values from JSON ({"id": value | [values]}).
package com.valdador.pwfl.workflow.component.declaration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.core.type.Types;

public final class DeclarationReader {

    private DeclarationReader() {
    }

    /** Each field of the object is a parameter: a JSON array gives an array declaration, any other value a single one. */
    public static Map<String, ParameterDeclaration> readParameters(JsonNode parameters) {
        Map<String, ParameterDeclaration> declarations = new LinkedHashMap<>();
        if (parameters == null || parameters.isNull()) {
            return declarations;
        }
        Iterator<Map.Entry<String, JsonNode>> fields = parameters.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isArray()) {
                List<ParameterValue> values = new ArrayList<>();
                field.getValue().forEach(element -> values.add(readValue(element)));
                declarations.put(field.getKey(), new ArrayParameterDeclaration(field.getKey(), values));
            } else {
                declarations.put(field.getKey(), new SingleParameterDeclaration(field.getKey(), readValue(field.getValue())));
            }
        }
        return declarations;
    }

    /** A constant: its type follows the JSON value (text, whole number, decimal, boolean). */
    public static ParameterValue readValue(JsonNode value) {
        if (value == null || value.isNull()) {
            return new ParameterValue(Types.STRING, null);
        } else if (value.isBoolean()) {
            return new ParameterValue(Types.BOOLEAN, value.booleanValue());
        } else if (value.isIntegralNumber()) {
            return new ParameterValue(Types.INTEGER, value.longValue());
        } else if (value.isNumber()) {
            return new ParameterValue(Types.FLOAT, value.doubleValue());
        }
        return new ParameterValue(Types.STRING, value.isValueNode() ? value.asText() : value.toString());
    }
}
