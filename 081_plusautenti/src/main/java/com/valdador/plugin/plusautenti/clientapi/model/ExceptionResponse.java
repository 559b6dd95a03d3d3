package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The problem body of an error answer of the Autenti API.
 */
@Getter
@Setter
public class ExceptionResponse {
    private String title;
    private String detail;
    private Integer status;
}
