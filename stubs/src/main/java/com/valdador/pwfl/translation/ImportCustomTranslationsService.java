// Stands in for the workflow server's ImportCustomTranslationsService: keeps the imported translations in memory.
package com.valdador.pwfl.translation;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportCustomTranslationsService {

	private static final List<JsonNode> IMPORTED = Collections.synchronizedList(new ArrayList<JsonNode>());

	/** Takes a JSON object or array of translations. */
	public void importTranslationsFromJson(JsonNode translations) {
		if (translations == null || !(translations.isObject() || translations.isArray())) {
			throw new IllegalArgumentException("Translations must be a JSON object or array");
		}
		IMPORTED.add(translations);
	}

	public List<JsonNode> getImported() {
		synchronized (IMPORTED) {
			return new ArrayList<JsonNode>(IMPORTED);
		}
	}
}
