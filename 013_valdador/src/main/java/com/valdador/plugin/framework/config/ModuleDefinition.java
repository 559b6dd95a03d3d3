package com.valdador.plugin.framework.config;

import org.w3c.dom.Element;

/**
 * A module definition of a plugin descriptor: its type (the element name), key and element.
 */
public class ModuleDefinition {

    private final String type;

    private final String key;

    private final Element element;

    public ModuleDefinition(String type, String key, Element element) {
        this.type = type;
        this.key = key;
        this.element = element;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Element getElement() {
        return element;
    }

    @Override
    public String toString() {
        return type + ":" + key;
    }
}
