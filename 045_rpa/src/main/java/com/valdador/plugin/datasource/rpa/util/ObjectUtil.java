package com.valdador.plugin.datasource.rpa.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ObjectUtil {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private ObjectUtil() { }

    /**
     * Creates a deep copy of provided object.
     *
     * @param obj {@link Object} to copy
     * @param type {@link Class} of the object to cast copy to
     * @param <T> class of the object to cast copy to
     * @return deep copy of an object
     */
    public static <T> T deepClone(final Object obj, final Class<T> type) {
        // The copy is a JSON round trip, so only fields Gson serializes survive. Null fields stay
        // null because of serializeNulls.
        final String objAsString = GSON.toJson(obj);
        return GSON.fromJson(objAsString, type);
    }
}
