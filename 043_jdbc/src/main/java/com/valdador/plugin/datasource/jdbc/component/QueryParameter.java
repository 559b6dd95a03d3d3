package com.valdador.plugin.datasource.jdbc.component;

import com.valdador.plugin.datasource.jdbc.enums.ParamType;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A declared query parameter: its id, its value type (e.g. "string", "integer_array") and whether
 * it names the connection or is bound into the query.
 */
@Getter
@AllArgsConstructor
public class QueryParameter {

    private final String id;
    private final String type;
    private final ParamType paramType;

    public QueryParameter(String id, String type) {
        this(id, type, ParamType.QUERY_PARAM);
    }
}
