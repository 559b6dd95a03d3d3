/*
 * Carries one combo box entry as a name and value; Lombok adds getters, a builder and a
 * package-private constructor named for binding.
 */
package com.valdador.plugin.watermark.configuration.dto;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor=@__(@ConstructorProperties({"name", "value"})))
public class ComboBoxElementDto {

    private String name;
    private String value;

}
