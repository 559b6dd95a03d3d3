/*
 * Lists the supported browsers; the constant name serves as identifier and the label as display
 * text.
 */
package com.valdador.plugin.datasource.rpa.driver;

public enum WebDriverType {
    CHROME("Google Chrome"),
    EDGE("Microsoft Edge");

    private final String name;

    WebDriverType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
