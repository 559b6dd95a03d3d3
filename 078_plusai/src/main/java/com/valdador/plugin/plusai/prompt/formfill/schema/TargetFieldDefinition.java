/*
 * Immutable Lombok value, built through its builder, pairing a variable id with a JSON property's
 * name, type, item type and format.
 */
package com.valdador.plugin.plusai.prompt.formfill.schema;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class TargetFieldDefinition {

    String variableId;
    String jsonPropertyName;
    String jsonType;
    String jsonItemsType;
    String format;
}
