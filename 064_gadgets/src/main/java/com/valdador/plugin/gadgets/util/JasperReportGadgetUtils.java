/*
 * Parses a JSON object of report parameters into a map and replaces placeholder values in it.
 * deserializeParameters returns a new empty map when the text is null or blank. Otherwise it
 * passes the parsed map to processParameters, which rewrites it in place and returns the same map.
 * A value equal to "<USERNAME>" becomes the given username, and values containing "<CURRENT" have
 * their date marker swapped for its formatted text.
 */
package com.valdador.plugin.gadgets.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.DateMarker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StringUtils;

public abstract class JasperReportGadgetUtils {

    public static Map<String, Object> deserializeParameters(String params, String username) throws IOException{
        if(StringUtils.hasText(params)) {
            ObjectMapper mapper = new ObjectMapper();
            Map<String, Object> parameters = null;
            // Readback uses a raw Map, so nested JSON objects arrive as nested maps and numbers as
            // their boxed types.
            parameters = mapper.readValue(params, Map.class);
            return processParameters(parameters, username);
        }
        else return new HashMap<String, Object>();
    }
    
    public static Map<String, Object> processParameters(Map<String, Object> params, String username) {
        for (String param: params.keySet()) {
            // Values are compared by their string form, so the number 5 is checked as "5".
            String value = params.get(param).toString();
            //replace <USERNAME>
            if (value.equals("<USERNAME>")){
                params.put(param, username);
            } else if (value.contains("<CURRENT")) {
                DateMarker dateMarker = DateMarker.getDateMarkers(value);
                if (dateMarker != null) {
                    // Only the marker's own text is replaced, so any text around it is kept.
                    value = value.replace(dateMarker.getOriginalValue(), dateMarker.getFormatedValue());
                }
                params.put(param, value);
            }
        }
        return params;
    }
}
