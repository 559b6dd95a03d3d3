/*
 * Declares the single category that both workflow applications are filed under, and resolves its
 * display name from the translation key given to the constant.
 */
package com.valdador.plugin.acceptancematrix;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    ACC_MATRIX("categories.acceptancematrix");

    private static Translator translator;
    private String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on the first call and cached in the static field for later
        // calls.
        if (null == translator)
            translator = Translators.get(Categories.class);
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }

}
