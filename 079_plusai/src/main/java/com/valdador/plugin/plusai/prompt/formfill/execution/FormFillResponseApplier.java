/*
 * Parses the model's JSON reply and writes each expected field's value into the workflow target
 * variable with the same id. Values are converted through the variable's type, and array fields
 * become native Java arrays. Missing or null properties and unknown variable ids are logged and
 * skipped, so the remaining fields are still applied.
 */
package com.valdador.plugin.plusai.prompt.formfill.execution;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.valdador.plugin.plusai.prompt.formfill.schema.TargetFieldDefinition;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FormFillResponseApplier {

    private static final Logger log = LoggerFactory.getLogger(FormFillResponseApplier.class);

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Throws IOException when contentJson is not valid JSON; fields are handled in list order, so
     * a later field with the same variable id overwrites an earlier value.
     */
    public void apply(String contentJson, List<TargetFieldDefinition> fields,
                      Variable[] targetVariables) throws IOException {
        JsonNode root = objectMapper.readTree(contentJson);
        for (TargetFieldDefinition field : fields) {
            JsonNode value = root.get(field.getJsonPropertyName());
            if (value == null || value.isNull()) {
                log.debug("No value in AI response for variable {}", field.getVariableId());
                continue;
            }
            Variable variable = findVariable(targetVariables, field.getVariableId());
            if (variable == null) {
                log.warn("Target variable not found: {}", field.getVariableId());
                continue;
            }
            variable.setValue(resolveVariableValue(value, variable, field));
        }
    }

    /**
     * Non-array fields are reduced to text and passed to the type's convert; array fields need the
     * variable type to be an ArrayType and the node to be an ArrayNode, since both are cast
     * directly.
     */
    private static Object resolveVariableValue(JsonNode value, Variable variable, TargetFieldDefinition field) {
        if (!"array".equals(field.getJsonType())) {
            return variable.getType().convert(scalarToString(value));
        }
        ArrayType<?> arrayType = (ArrayType<?>) variable.getType();
        return arrayNodeToNativeArray((ArrayNode) value, arrayType.getElementType());
    }

    private static Object arrayNodeToNativeArray(ArrayNode array, Type<?> elementType) {
        Class<?> componentType = componentClassFor(elementType);
        // The array length matches the JSON array, e.g. ["a","b"] gives a length-2 array of the
        // element type's javaType, and each entry comes from convert on its text.
        Object nativeArray = Array.newInstance(componentType, array.size());
        for (int index = 0; index < array.size(); index++) {
            Object element = elementType.convert(scalarToString(array.get(index)));
            Array.set(nativeArray, index, element);
        }
        return nativeArray;
    }

    /**
     * With no element type, the array component class is String.
     */
    private static Class<?> componentClassFor(Type elementType) {
        if (elementType == null) {
            return String.class;
        }
        return elementType.javaType();
    }

    /**
     * Linear scan that tolerates a null array or null entries; the first id match wins.
     */
    private static Variable findVariable(Variable[] variables, String variableId) {
        if (variables == null) {
            return null;
        }
        for (Variable variable : variables) {
            if (variable != null && variableId.equals(variable.getId())) {
                return variable;
            }
        }
        return null;
    }

    /**
     * Scalars keep their plain text, so the number 3 becomes "3" and true becomes "true"; null
     * becomes an empty string, and objects or arrays are passed on as their JSON text.
     */
    private static String scalarToString(JsonNode node) {
        if (node.isTextual() || node.isNumber() || node.isBoolean()) {
            return node.asText();
        }
        if (node.isNull()) {
            return "";
        }
        return node.toString();
    }

}
