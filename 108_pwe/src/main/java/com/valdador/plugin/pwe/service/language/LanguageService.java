/*
 * Reports the current language and the list of supported languages, which is read from the
 * SupportedLanguages system property.
 */
package com.valdador.plugin.pwe.service.language;

import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LanguageService {

	private static final String SUPPORTED_LANGUAGES_PROPERTY = "SupportedLanguages";
	private static final String SUPPORTED_LANGUAGES_SPLITTER = ";";
	private static final List<String> DEFAULT_SUPPORTED_LANGUAGES = Arrays.asList("pl", "en");

	public String getLanguage() {
		return PweUtils.getLanguage();
	}
	
	public List<String> getSupportedLanguages() {
		String supportedLanguages = SystemProperties.getString(SUPPORTED_LANGUAGES_PROPERTY);

		// Example: "pl;en;de" gives pl, en and de, and the parts are not trimmed. A missing or
		// blank value returns the shared default list of pl and en.
		if (StringUtils.isNotBlank(supportedLanguages)) {
			return Arrays.asList(supportedLanguages.split(SUPPORTED_LANGUAGES_SPLITTER));
		} else {
			return DEFAULT_SUPPORTED_LANGUAGES;
		}
	}

}
