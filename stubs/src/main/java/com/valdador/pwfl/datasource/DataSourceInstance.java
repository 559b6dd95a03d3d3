// Stand-in for the workflow server's component API: a configured datasource, ready to be executed with input values.
package com.valdador.pwfl.datasource;

import java.util.Map;
import java.util.Set;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

public interface DataSourceInstance {

    CountedResult<Map<String, Object>> execute(Map<String, String> values, Map<String, String> filters, Pagination pagination);

    CountedResult<Map<String, Object>> execute(Map<String, String> values, Pagination pagination);

    Set<DataSourceParameter> getInputParameters();

    Set<DataSourceParameter> getOutputParameters();
}
