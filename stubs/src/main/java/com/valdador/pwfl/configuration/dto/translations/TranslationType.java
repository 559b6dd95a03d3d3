// Stands in for the workflow server's TranslationType: the kinds of imported translations.
package com.valdador.pwfl.configuration.dto.translations;

public enum TranslationType {
	SYSTEM, CUSTOM, CONFIG_ELEMENT
}
