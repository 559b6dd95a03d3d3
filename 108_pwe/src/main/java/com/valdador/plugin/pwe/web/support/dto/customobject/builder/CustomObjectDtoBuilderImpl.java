/*
 * Flattens a JSON object into a custom object DTO keyed by field name, starting with the supplied
 * definition id under defId. String values are copied unchanged, arrays are reduced to their
 * element count, and values of any other type are skipped.
 */
package com.valdador.plugin.pwe.web.support.dto.customobject.builder;

import com.valdador.plugin.pwe.web.support.dto.customobject.CustomObjectDto;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class CustomObjectDtoBuilderImpl implements CustomObjectDtoBuilder {

    public static Logger log = Logger.getLogger(CustomObjectDtoBuilderImpl.class);

    private static final String DEFINITION_ID = "defId";
    private static final String EMPTY = "";

    @Override
    public CustomObjectDto build(JSONObject jsonObject, String defId) {
        CustomObjectDto dto = new CustomObjectDto();
        dto.addValue(DEFINITION_ID, defId);
        Iterator iterator = jsonObject.keys();
        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            // A failed lookup is logged and returns an empty string, which the string branch below
            // then stores under that key.
            Object value = getValueFromObject(jsonObject, key);
            if (value instanceof String) {
                dto.addValue(key, (String) value);
            } else if (value instanceof JSONArray) {
                // For example, an array of three elements is stored as the number 3.
                dto.addValue(key, ((JSONArray) value).length());
            }
        }
        return dto;
    }

    private Object getValueFromObject(JSONObject jsonObject, String key) {
        Object result;
        try {
            result = jsonObject.get(key);
        } catch (JSONException e) {
            log.error(e.getMessage(), e);
            result = EMPTY;
        }
        return result;
    }

}
