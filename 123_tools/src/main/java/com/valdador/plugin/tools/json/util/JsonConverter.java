/*
 * Static helpers built on Gson that convert between JSON text and string-to-string maps; the
 * private constructor prevents instances.
 */
package com.valdador.plugin.tools.json.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.tools.json.exception.JsonConverterException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class JsonConverter
{
    private static final Gson GSON = new Gson();

    private JsonConverter()
    {}
    
    public static Map<String,String> convertJsonToMap(String json)
    {
        try
        {
            // Null, empty or whitespace-only input gives an empty HashMap without calling Gson.
            if (StringUtils.isBlank(json))
            {
                return new HashMap<String,String>();
            }
            return GSON.fromJson(json, new TypeToken<Map<String, String>>()
            {}.getType());
        }
        catch (Exception e)
        {
            // Any exception from parsing is rethrown with the input text attached.
            throw new JsonConverterException(json, e);
        }
    }
    
    public static String convertMapToJson(Map<String,String> map)
    {
        Gson GSON = new Gson();
        // A null map gives an empty string, which convertJsonToMap turns back into an empty map.
        if (map == null)
            return "";
        return GSON.toJson(map);
    }
}
