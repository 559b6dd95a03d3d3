/*
 * Process-wide map from class name to loaded Class, shared by static methods; adding an existing
 * name replaces its entry, and get returns null for names not registered.
 */
package com.valdador.plugin.sapcontentserver.module;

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
