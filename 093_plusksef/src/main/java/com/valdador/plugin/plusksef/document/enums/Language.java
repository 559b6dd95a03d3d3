/*
 * Two PDF languages, each holding the lowercase code getCode returns; stream() yields them in
 * declaration order, PL before EN.
 */
package com.valdador.plugin.plusksef.document.enums;

import java.util.stream.Stream;

/**
 * Languages an invoice PDF can be generated in.
 */
public enum Language {
    PL("pl"),
    EN("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public static Stream<Language> stream() {
        return Stream.of(Language.values());
    }

    public String getCode() {
        return code;
    }
}
