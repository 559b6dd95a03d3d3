package com.valdador.plugin.pzmodule.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for classes provided from other modules.
 *
 */
public final class ExternalClassRegistry {

    /**
     * A ConcurrentHashMap lets modules be enabled and disabled while lookups run. A null name or
     * class throws NullPointerException.
     */
    private static Map<String, Class<?>> CLASSES = new ConcurrentHashMap<String, Class<?>>();

    /**
     * Adds new class to registry.
     *
     * @param className Name of class
     * @param clazz Class to add to registry
     */
    public static void add(String className, Class<?> clazz) {
        // A second class registered under the same name replaces the first.
        CLASSES.put(className, clazz);
    }

    /**
     * Returns class with given name.
     *
     * @param className Name of class to return
     */
    public static Class<?> get(String className) {
        // Returns null when no class is registered under the name.
        return CLASSES.get(className);
    }

    /**
     * Removes class with given name.
     *
     * @param className Name of class to remove
     */
    public static void remove(String className) {
        CLASSES.remove(className);
    }

    private ExternalClassRegistry() {}
}
