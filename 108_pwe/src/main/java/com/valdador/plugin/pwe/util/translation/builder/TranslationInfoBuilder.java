/*
 * Builds a TranslationInfo for a package by picking one language's translations out of a map keyed
 * by Locale. build sets the package id and passes the user id and map to buildTranslations.
 * buildTranslations reads the user's config through UserConfigService to find the preferred
 * language. If that gives nothing, it falls back to the current locale held by
 * LocaleContextHolder.
 */
package com.valdador.plugin.pwe.util.translation.builder;

import com.valdador.plugin.pwe.service.userconfig.UserConfigService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.userconfig.UserConfigDto;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class TranslationInfoBuilder {

    @Autowired
    private UserConfigService userConfigService;

    public TranslationInfo build(String userId, String packageId, Map<Locale, Map<String, String>> translationsForLanguages) {
        TranslationInfo translationInfo = new TranslationInfo();
        translationInfo.setPackageId(packageId);
        translationInfo.setTranslations(buildTranslations(userId, translationsForLanguages));
        return translationInfo;
    }

    private Map<String, String> buildTranslations(String userId, Map<Locale, Map<String, String>> translationsForLanguages) {
        UserConfigDto userConfigDto = userConfigService.getForUser(userId, false);
        // A missing config or a null language falls through to orElseGet. Lookup uses Locale
        // equality, which includes the country, so new Locale("de") does not match a key of
        // Locale("de", "DE").
        Locale locale = Optional.ofNullable(userConfigDto).map(UserConfigDto::getXpdlTranslationLanguage)
                .filter(Objects::nonNull)
                .map(language -> new Locale(language))
                .orElseGet(LocaleContextHolder::getLocale);
        // A locale with no entry gives a fresh empty map rather than null.
        return translationsForLanguages.getOrDefault(locale, new HashMap<>());
    }
}
