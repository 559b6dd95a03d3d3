package com.valdador.plugin.datasource.rest.util.parameters;

import lombok.Getter;

/**
 * A declared request parameter: its id and name, its type (where its value goes), the JSON path of
 * the array its values expand ("" for a single value) and whether an empty value drops its tag.
 */
@Getter
public class QueryParameter {

    private final String id;
    private final String name;
    private final String type;
    private final String jsonPath;
    private final boolean removeEmptyTag;

    public QueryParameter(String id, String name, String type, String jsonPath, boolean removeEmptyTag) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.jsonPath = jsonPath == null ? "" : jsonPath;
        this.removeEmptyTag = removeEmptyTag;
    }
}
