/*
 * Split modes for reading text; NEW_LINE holds the regex line-break matcher \R and NONE an empty
 * value.
 */
package com.valdador.plugin.datasource.text.enums;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("value")))
public enum SplitMode {

    NEW_LINE("\\R"),
    NONE("");

    @Getter
    private final String value;

}
