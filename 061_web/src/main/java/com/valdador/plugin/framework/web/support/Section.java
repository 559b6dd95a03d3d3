package com.valdador.plugin.framework.web.support;

/**
 * A section of a host page that menus are built for; subclasses carry what the page shows.
 */
public class Section {

    private final String key;

    public Section(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
