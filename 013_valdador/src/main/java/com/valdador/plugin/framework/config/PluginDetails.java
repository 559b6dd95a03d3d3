/*
 * Holds a plugin's optional description and author, each given in several languages, plus its
 * requirements. The text getters choose a translation by the language of Spring's current locale
 * at call time, so the same details can read differently per request thread.
 */
package com.valdador.plugin.framework.config;

import com.valdador.plugin.framework.requirements.Requirements;

import java.util.Arrays;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Optional details of a plugin: description, author and requirements.
 */
public class PluginDetails {

    private final LocalizedProperty description;

    private final LocalizedProperty author;

    private final Requirements requirements;

    public PluginDetails() {
        this(null, null);
    }

    public PluginDetails(LocalizedProperty description, LocalizedProperty author) {
        // Without explicit requirements a plugin counts as needing a license and depending on
        // nothing else.
        this(description, author, Requirements.licensed());
    }

    public PluginDetails(LocalizedProperty description, LocalizedProperty author, Requirements requirements) {
        this.description = description;
        this.author = author;
        this.requirements = requirements;
    }

    /**
     * Description in the current locale's language, or null.
     */
    public String getDescription() {
        return description != null ? description.getValue() : null;
    }

    /**
     * Author in the current locale's language, or null.
     */
    public String getAuthor() {
        return author != null ? author.getValue() : null;
    }

    public Requirements getRequirements() {
        return requirements;
    }

    /**
     * A property given in several languages.
     */
    public static class LocalizedProperty {

        private final PropertyTranslation[] translations;

        public LocalizedProperty(PropertyTranslation[] translations) {
            this.translations = translations;
        }

        /**
         * The translation for the current locale's language, else the first one.
         */
        public String getValue() {
            // Only the language is compared, so a de_CH locale matches a translation tagged de.
            String language = LocaleContextHolder.getLocale().getLanguage();
            // Falls back to the first translation; with an empty array a placeholder with a null
            // value makes the result null. Example: translations en and fr under a Spanish locale
            // give the en text.
            return Arrays.stream(translations)
                    .filter(translation -> language.equals(translation.getLanguage()))
                    .findFirst()
                    .orElse(translations.length > 0 ? translations[0] : new PropertyTranslation(null, language))
                    .getValue();
        }
    }

    /**
     * One language of a {@link LocalizedProperty}.
     */
    public static class PropertyTranslation {

        private final String value;

        private final String language;

        public PropertyTranslation(String value, String language) {
            this.value = value;
            this.language = language;
        }

        public String getValue() {
            return value;
        }

        public String getLanguage() {
            return language;
        }
    }
}
