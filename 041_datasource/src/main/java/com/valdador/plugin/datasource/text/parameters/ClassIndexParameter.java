/*
 * Mutable name/value pair for an index; @ConstructorProperties lets bean-aware mappers build it
 * through the two-argument constructor.
 */
package com.valdador.plugin.datasource.text.parameters;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"indexName", "indexValue"})))
public class ClassIndexParameter {

    private String indexName;
    private String indexValue;

}
