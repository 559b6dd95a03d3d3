/*
 * Holds one input's id and filter value; Lombok generates accessors, equals, hashCode and
 * toString.
 */
package com.valdador.plugin.dataviewer.web.dto;

import lombok.Data;

@Data
public class InputFilterDto {

    private String inputId;
    private String inputValue;

}
