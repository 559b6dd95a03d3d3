package com.valdador.plugin.datasource.rest.util.parameters;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A result column: its id and name, the path of its value in the response, its type and the name
 * of the child node its values are read from (null when none).
 */
@Getter
@AllArgsConstructor
public class QueryResultColumn {

    private final String id;
    private final String name;
    private final String path;
    private final String type;
    private final String childNodeName;
}
