package com.valdador.plugin.datasource.xml.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An attribute with the value it is written with (null when none was given).
 */
@Getter
@AllArgsConstructor
public class Attribute {

    private final String name;
    private final String value;
    private final boolean addEmpty;
}
