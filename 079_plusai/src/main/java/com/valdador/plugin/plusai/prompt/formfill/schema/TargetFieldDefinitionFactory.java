/*
 * Builds one schema field for each non-null target variable and uses the variable id as both
 * identifier and JSON property name. The element type is taken out of an ArrayType when present
 * and mapped to a JSON Schema type and a date format. The variable's own array flag then decides
 * whether the field becomes an array of that element type. validateUniqueJsonKeys is the check
 * that JsonSchemaBuilder runs before it builds a schema.
 */
package com.valdador.plugin.plusai.prompt.formfill.schema;

import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory responsible for building normalized output-field definitions from PWFL variables.
 */
public final class TargetFieldDefinitionFactory {

    private static final Logger log = LoggerFactory.getLogger(TargetFieldDefinitionFactory.class);

    private TargetFieldDefinitionFactory() {
    }

    public static List<TargetFieldDefinition> build(Variable[] targetVariables) {
        // Null or empty input gives an immutable empty list; null entries inside the array are
        // skipped.
        if (targetVariables == null || targetVariables.length == 0) {
            return Collections.emptyList();
        }
        List<TargetFieldDefinition> result = new ArrayList<>();
        for (Variable variable : targetVariables) {
            if (variable == null) {
                continue;
            }
            String variableId = variable.getId();
            Type<?> pwflType = variable.getType();
            Type<?> elementType = resolveElementType(pwflType);
            // jsonItemsType is filled in even for non-array fields, where it repeats the scalar
            // type.
            String jsonItemsType = mapJsonSchemaType(elementType);
            // The isArray flag decides whether the field is an array, not the type: an ArrayType
            // of INTEGER with isArray false becomes a plain "integer" field.
            String jsonType = variable.isArray() ? "array" : jsonItemsType;
            String format = mapStringFormat(elementType);
            result.add(TargetFieldDefinition.builder()
                .variableId(variableId)
                .jsonPropertyName(variableId)
                .jsonType(jsonType)
                .jsonItemsType(jsonItemsType)
                .format(format)
                .build());
        }
        return result;
    }

    private static Type<?> resolveElementType(Type<?> pwflType) {
        // Only one level of array type is unwrapped.
        if (pwflType instanceof ArrayType) {
            return ((ArrayType) pwflType).getElementType();
        }
        return pwflType;
    }

    private static String mapJsonSchemaType(Type<?> pwflType) {
        // Null, and any type not listed below, maps to "string"; DATE and DATETIME also map to
        // "string" and get their format from mapStringFormat.
        if (pwflType == null) {
            return "string";
        }
        if (pwflType.equals(Types.BOOLEAN)) {
            return "boolean";
        }
        if (pwflType.equals(Types.INTEGER)) {
            return "integer";
        }
        if (pwflType.equals(Types.FLOAT)) {
            return "number";
        }
        if (pwflType.equals(Types.DATE) || pwflType.equals(Types.DATETIME)) {
            return "string";
        }
        return "string";
    }

    private static String mapStringFormat(Type<?> pwflType) {
        if (pwflType == Types.DATE) {
            return "date";
        }
        if (pwflType == Types.DATETIME) {
            return "date-time";
        }
        // Types other than date get an empty format, which JsonSchemaBuilder treats as no format.
        return "";
    }

    /** Throws {@link IllegalArgumentException} when two fields share a jsonPropertyName. */
    public static void validateUniqueJsonKeys(List<TargetFieldDefinition> fields) {
        // put returns the earlier value for a repeated key, so the first repeat throws, e.g. keys
        // a, b, a fail on the third field; keys are compared exactly and case-sensitively, and a
        // null key makes TreeMap throw NullPointerException.
        Map<String, String> rootKeys = new TreeMap<>();
        for (TargetFieldDefinition fieldDefinition : fields) {
            if (rootKeys.put(fieldDefinition.getJsonPropertyName(), fieldDefinition.getVariableId()) != null) {
                throw new IllegalArgumentException(
                    "Duplicate jsonPropertyName: " + fieldDefinition.getJsonPropertyName());
            }
        }
    }
}
