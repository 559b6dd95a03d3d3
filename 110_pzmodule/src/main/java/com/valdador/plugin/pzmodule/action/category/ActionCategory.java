/*
 * Supplies the single PZ_MODULE category, whose display name is the translated text for its
 * message key, looked up on each getName() call.
 */
package com.valdador.plugin.pzmodule.action.category;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ActionCategory implements Category {
    PZ_MODULE("pzmodule.action.category.pzmodule");;

    private static Translator translator;
    private String name;

    ActionCategory(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on first use and then shared by every constant.
        if (null == translator) {
            translator = Translators.get(ActionCategory.class);
        }
        return translator.getMessage(name);
    }
}
