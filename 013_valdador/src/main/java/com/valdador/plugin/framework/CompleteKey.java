/*
 * Parses and holds a key split at its first colon into a plugin key and a module key; equality,
 * hash and text all use the rejoined form.
 */
package com.valdador.plugin.framework;

import org.springframework.util.Assert;

/**
 * Key of a module within the framework: {@code pluginKey:moduleKey}.
 */
public class CompleteKey {

    public static final char SEPARATOR = ':';

    private final String pluginKey;

    private final String moduleKey;

    /**
     * @throws IllegalArgumentException if the key is not of the form {@code plugin:module}
     */
    public CompleteKey(String completeKey) {
        // A null, empty or whitespace-only key fails here with IllegalArgumentException, before
        // parsing.
        Assert.hasText(completeKey, "Complete key must not be empty");
        int index = completeKey.indexOf(SEPARATOR);
        // A key with no colon, or with a colon first or last, is rejected. Later colons stay in
        // the module key, so a:b:c gives plugin a and module b:c.
        if (index <= 0 || index == completeKey.length() - 1) {
            throw new IllegalArgumentException("Invalid complete key [" + completeKey + "]");
        }
        this.pluginKey = completeKey.substring(0, index);
        this.moduleKey = completeKey.substring(index + 1);
    }

    /**
     * The parts are joined and then reparsed, so a colon inside pluginKey moves into the module
     * part: ("x:y", "z") gives plugin x and module y:z.
     */
    public CompleteKey(String pluginKey, String moduleKey) {
        this(pluginKey + SEPARATOR + moduleKey);
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getCompleteKey() {
        return pluginKey + SEPARATOR + moduleKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompleteKey && ((CompleteKey) o).getCompleteKey().equals(getCompleteKey());
    }

    @Override
    public int hashCode() {
        return getCompleteKey().hashCode();
    }

    @Override
    public String toString() {
        return getCompleteKey();
    }
}
