/*
 * Single category whose display name is the fixed, untranslated text "Slack".
 */
package com.valdador.plugin.slack.category;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    SLACK("Slack");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
