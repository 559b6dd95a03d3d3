package com.valdador.plugin.datasource.ad.parameters;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One output column: its id and name, and the directory attribute its values are read from.
 */
@Getter
@AllArgsConstructor
public class OutputParameter {

    private final String id;
    private final String name;
    private final String attribute;
}
