package com.valdador.plugin.plusedoreczenia.utils;

import com.valdador.pwfl.translation.LocalizedString;

/**
 * An enum carried by its value; its translation is the message
 * plusedoreczenia.enum.&lt;EnumName&gt;.&lt;value&gt;, or null when there is none.
 */
public interface TranslatableValueEnum {

    String getValue();

    default String getTranslation() {
        String key = "plusedoreczenia.enum." + getClass().getSimpleName() + "." + getValue();
        String text = new LocalizedString(key, TranslatorProvider.getTranslator()).getOptional();
        return key.equals(text) ? null : text;
    }
}
