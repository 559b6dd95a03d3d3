/*
 * Immutable input parameter made of an id, a name and a ParameterType, all set once through the
 * constructor whose argument names @ConstructorProperties exposes to bean-aware mappers.
 */
package com.valdador.plugin.datasource.text.parameters;

import com.valdador.plugin.datasource.text.parameters.enums.ParameterType;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "name", "parameterType"})))
public class InputParameter {

    private final String id;
    private final String name;
    private final ParameterType parameterType;

}
