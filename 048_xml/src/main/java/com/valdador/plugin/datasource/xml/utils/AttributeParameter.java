package com.valdador.plugin.datasource.xml.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An attribute input: the attribute's name and whether it is written when its value is empty.
 */
@Getter
@AllArgsConstructor
public class AttributeParameter {

    private final String name;
    private final boolean addEmpty;
}
