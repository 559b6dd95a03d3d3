/*
 * Maps a language, given as a name or short code, to a tradukisto banking money converter, and
 * gives the word for minus in that language. The two lookups differ: the minus table matches exact
 * full names only, while the converter switch lowercases its input and also accepts codes.
 */
package com.valdador.plugin.tools.until;

import java.util.HashMap;
import java.util.Map;

import pl.allegro.finance.tradukisto.MoneyConverters;

public class MoneyConverterUtils {

	private MoneyConverterUtils() {
		
	}
	
	/**
	 * Keys are the full lowercase language names as written here, and lookups in this map are
	 * case-sensitive.
	 */
	private static final Map<String, String> TRANSLATIONS = new HashMap<>();

	static {
		TRANSLATIONS.put("english", "minus");
		TRANSLATIONS.put("german", "Minus");
		TRANSLATIONS.put("russian", "минус");
		TRANSLATIONS.put("italian", "meno");

		TRANSLATIONS.put("polish", "minus");
		TRANSLATIONS.put("czech", "minus");
		TRANSLATIONS.put("slovak", "minus");
		TRANSLATIONS.put("latvian", "minus");
		TRANSLATIONS.put("kazakh", "минус");
		TRANSLATIONS.put("ukrainian", "мінус");
		TRANSLATIONS.put("serbian", "minus");
		TRANSLATIONS.put("serbian cyrillic", "минус");
		TRANSLATIONS.put("french", "moins");
		TRANSLATIONS.put("turkish", "eksi");
		TRANSLATIONS.put("brazilian", "menos");
		TRANSLATIONS.put("portuguese", "menos");
	}

	/**
	 * Unknown names, codes and null fall back to minus; for example, de gives minus rather than
	 * the entry stored for german.
	 */
	public static String getNegativeTranslation(String language) {
		return TRANSLATIONS.getOrDefault(language, "minus");
	}
	
	/**
	 * language must not be null, since it is lowercased before the switch, so DE and de both
	 * select the German converter.
	 */
	public static MoneyConverters getConverterLanguage(String language) {
		switch (language.toLowerCase()) {
		case "german":
		case "de":
			return MoneyConverters.GERMAN_BANKING_MONEY_VALUE;
		case "russian":
		case "ru":
			return MoneyConverters.RUSSIAN_BANKING_MONEY_VALUE;
		case "italian":
		case "it":
			return MoneyConverters.ITALIAN_BANKING_MONEY_VALUE;

		case "polish":
		case "pl":
			return MoneyConverters.POLISH_BANKING_MONEY_VALUE;
		case "czech":
		case "cs":
			return MoneyConverters.CZECH_BANKING_MONEY_VALUE;
		case "slovak":
		case "sk":
			return MoneyConverters.SLOVAK_BANKING_MONEY_VALUE;
		case "latvian":
		case "lv":
			return MoneyConverters.LATVIAN_BANKING_MONEY_VALUE;
		case "kazakh":
		case "kk":
			return MoneyConverters.KAZAKH_BANKING_MONEY_VALUE;
		case "ukrainian":
		case "uk":
			return MoneyConverters.UKRAINIAN_BANKING_MONEY_VALUE;
		case "serbian":
		case "sr":
			return MoneyConverters.SERBIAN_BANKING_MONEY_VALUE;
		case "serbian cyrillic":
		case "sr-cyrl":
			return MoneyConverters.SERBIAN_CYRILLIC_BANKING_MONEY_VALUE;
		case "french":
		case "fr":
			return MoneyConverters.FRENCH_BANKING_MONEY_VALUE;

		case "turkish":
		case "tr":
			return MoneyConverters.TURKISH_BANKING_MONEY_VALUE;

		case "brazilian":
		case "portuguese":
		case "pt-br":
			return MoneyConverters.BRAZILIAN_PORTUGUESE_BANKING_MONEY_VALUE;
		case "english":
		case "en":
		// Any unmatched value falls through to the English converter, so an unrecognised language
		// never throws here.
		default:
			return MoneyConverters.ENGLISH_BANKING_MONEY_VALUE;
		}

	}
}
