// Stands in for the workflow server's cache of search forms: the fields of the search each search result page was made by, under its search id.
package com.valdador.pwfl.web.support.form.cache;

import com.talrarex.struts.form.AdvanceVariableForm;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class SearchFormCache {

	private final Map<String, AdvanceVariableForm[]> searches = new ConcurrentHashMap<>();

	/** Keeps the fields of the search under its id. */
	public void putSearchVariablesToCache(String searchId, AdvanceVariableForm[] variables) {
		searches.put(searchId, variables);
	}

	/** The fields of the search with the id, if they are kept. */
	public Optional<AdvanceVariableForm[]> getSearchVariablesFromCache(String searchId) {
		return searchId == null ? Optional.empty() : Optional.ofNullable(searches.get(searchId));
	}
}
