/*
 * Turns JSON read from a reader into Java objects with one shared Gson, returning either a single
 * object of the given class or a list of them.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.reflect.TypeUtils;

public class Deserializer {

    final static Gson gson = new Gson();

    public static <T> List<T> getList(BufferedReader reader, Class<T> clazz) {
        // Builds the type List<clazz> at runtime so Gson makes elements of clazz; with List.class
        // alone, they would come back as plain maps.
        Type typeOfT =  TypeUtils.parameterize(List.class, clazz);
        return gson.fromJson(reader, typeOfT);
    }

    public static <T> T getObject(BufferedReader reader, Class<T> clazz) {
        Type typeOfT =  TypeToken.get(clazz).getType();
        return gson.fromJson(reader, typeOfT);
    }
}
