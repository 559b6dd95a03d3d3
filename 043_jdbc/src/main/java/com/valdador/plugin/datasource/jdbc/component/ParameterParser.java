/*
 * Fills {id} placeholders in a text with values from a parameter map.
 */
package com.valdador.plugin.datasource.jdbc.component;

import com.valdador.plugin.datasource.jdbc.enums.ParamType;

import java.util.List;
import java.util.Map;

public class ParameterParser {

    /**
     * Only query parameters with a matching ParamType are applied, in list order. For example, id
     * "age" mapped to "30" turns "x > {age}" into "x > 30". A matched id missing from the map
     * gives null, which String.replace rejects with NullPointerException.
     */
    public static String replaceInputParameter(String param, ParamType paramType,
                                               List<QueryParameter> queryParameters, Map<String, String> parameters){
        for (QueryParameter queryParameter : queryParameters) {
            if (queryParameter.getParamType() == paramType) {
                param = param.replace("{" + queryParameter.getId() + "}",
                        parameters.get(queryParameter.getId()));
            }
        }
        return param;
    }

    private ParameterParser(){

    }
}
