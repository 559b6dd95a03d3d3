/*
 * Defines the one SOAP category. Its display name is resolved from a translation key on each call,
 * not stored as text.
 */
package com.valdador.plugin.datasource.soap;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    SOAP("categories.soap");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is looked up by this enum's class on every call, so the text follows the
        // translations available at call time.
        Translator translator = Translators.get( Categories.class );
        LocalizedString text = new LocalizedString( name , translator );
        return text.getOptional();
    }
}
