/*
 * Runs the data source registered under a declaration id with string parameters and pagination,
 * returning counted rows as maps.
 */
package com.valdador.plugin.organization.structure.ds.servicies;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.Map;

public interface DSService {
    CountedResult<Map<String, Object>> execute(String declarationId, Map<String, String> parameters, Pagination pagination);
}
