package com.valdador.plugin.datasource.rest.component.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Where the value of a query parameter goes; the value is the type a parameter declares.
 */
@AllArgsConstructor
public enum ParamType {

    BODY_PARAM("body_param"),
    BODY_PARAM_DECODED("body_param_decoded"),
    HEADER_PARAM("header_param"),
    AUTH_PARAM("auth_param");

    @Getter
    private final String value;
}
