/*
 * Contract for running SQL on a database chosen by name and returning rows as column-to-value
 * maps. The SQL is either given as raw text or taken from a stored query looked up by name.
 */
package com.valdador.plugin.scheduldedtask.db.service;

import com.valdador.plugin.scheduldedtask.db.common.DBQueryConfig;
import com.valdador.plugin.scheduldedtask.db.entities.DBQuery;

import java.util.List;
import java.util.Map;

public interface DBService {

	DBQuery getQueryByName(String name);
	List<Map<String, Object>> getDataFromQuery(String key, String query);
	List<Map<String, Object>> getDataFromQueryName(String dbKey, String queryName);
	List<Map<String, Object>> executeQueryAndReturnData(String dbKey, String queryKey, Object[] queryParams);
	List<Map<String, Object>> getDataFromQuery(DBQueryConfig dbQueryCfg);

}
