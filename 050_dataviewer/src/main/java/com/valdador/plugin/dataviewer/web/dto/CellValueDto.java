package com.valdador.plugin.dataviewer.web.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A cell's value as the source gave it and, when its output has a format, as shown.
 */
@Data
@AllArgsConstructor
public class CellValueDto {

    private Object value;
    private String formattedValue;

}
