package com.valdador.plugin.plusai.prompt.formfill.schema;

import lombok.Builder;
import lombok.Value;

/**
 * One target output field (PWFL variable) exposed to the model / JSON Schema.
 */
@Value
@Builder
public class TargetFieldDefinition {

    /** PWFL variable id. */
    String variableId;

    /** Root JSON property name (same as variableId). */
    String jsonPropertyName;

    /** JSON Schema {@code type} (string, boolean, integer, number or array). */
    String jsonType;

    /**
     * Element JSON Schema {@code type}; used when {@link #jsonType} is {@code array}.
     */
    String jsonItemsType;

    /** JSON Schema {@code format} (date, date-time) or empty. */
    String format;
}
