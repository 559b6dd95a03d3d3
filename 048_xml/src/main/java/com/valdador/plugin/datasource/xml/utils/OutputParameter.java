package com.valdador.plugin.datasource.xml.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An output column: the nodes its XPath selects, each read whole or by its child of the given name.
 */
@Getter
@AllArgsConstructor
public class OutputParameter {

    private final String id;
    private final String name;
    private final String xPath;
    private final String childNodeName;
}
