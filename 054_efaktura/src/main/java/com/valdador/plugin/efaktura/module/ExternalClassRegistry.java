/*
 * Process-wide static registry mapping class names to Class objects, backed by a ConcurrentHashMap
 * for concurrent use. add overwrites any earlier class under the same name, get returns null for
 * unregistered names, and null keys or values throw.
 */
package com.valdador.plugin.efaktura.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ExternalClassRegistry {

    private static Map<String, Class<?>> CLASSES = new ConcurrentHashMap<>();

    public static void add(String className, Class<?> clazz) {
        CLASSES.put(className, clazz);
    }

    public static Class<?> get(String className) {
        return CLASSES.get(className);
    }

    public static void remove(String className) {
        CLASSES.remove(className);
    }

}
