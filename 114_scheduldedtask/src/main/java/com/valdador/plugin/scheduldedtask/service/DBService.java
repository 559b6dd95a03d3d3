/*
 * Contract for looking up stored DBQuery records by name and for running SQL against a named
 * database, with each result row returned as a map.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.plugin.scheduldedtask.entities.DBQuery;

import java.util.List;
import java.util.Map;

public interface DBService {

	DBQuery getQueryByName(String queryName);

	List<Map<String, Object>> getDataFromQuery(String database, String query);

	List<Map<String, Object>> getDataFromQueryName(String database, String query);
}
