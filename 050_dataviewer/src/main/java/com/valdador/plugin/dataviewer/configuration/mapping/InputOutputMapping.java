/*
 * Lombok @Data bean holding a value with its output and input ids.
 */
package com.valdador.plugin.dataviewer.configuration.mapping;

import lombok.Data;

@Data
public class InputOutputMapping {

    private String value;
    private String outputId;
    private String inputId;

}
