// Stands in for the PlusOCR plugin's component categories (no part holds that plugin).
package com.valdador.plusocr;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    SCANNING("Scanning");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
