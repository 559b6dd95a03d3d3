// Stand-in for the workflow server's component API: the base of datasource instances; execute() hands the values to the method of the instance's operation.
package com.valdador.pwfl.datasource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

public abstract class AbstractDataSourceInstance implements DataSourceInstance {

    private DataSourceOperation operation = DataSourceOperation.READ;
    private String dataSourceId;

    /** The operation the datasource was configured for (set by the datasource service). */
    public DataSourceOperation getOperation() {
        return operation;
    }

    public void setOperation(DataSourceOperation operation) {
        this.operation = operation;
    }

    /** The id of the datasource this instance was created for (its declaration, or else its component). */
    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    /** READ gives getCountedData(...); INSERT and UPDATE hand the values to save(...) and update(...) and give an empty result. */
    @Override
    public CountedResult<Map<String, Object>> execute(Map<String, String> values, Map<String, String> filters, Pagination pagination) {
        switch (operation) {
            case READ:
                return getCountedData(values, filters, pagination);
            case INSERT:
                save(new LinkedHashMap<>(values));
                return new CountedResult<>(0, new java.util.ArrayList<>());
            case UPDATE:
                update(new LinkedHashMap<>(values));
                return new CountedResult<>(0, new java.util.ArrayList<>());
            default:
                throw new UnsupportedOperationException(getClass().getSimpleName() + " does not support " + operation);
        }
    }

    @Override
    public CountedResult<Map<String, Object>> execute(Map<String, String> values, Pagination pagination) {
        return execute(values, Collections.emptyMap(), pagination);
    }

    public CountedResult<Map<String, Object>> getCountedData(Map<String, String> values, Map<String, String> filters, Pagination pagination) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not read data");
    }

    public void save(Map<String, Object> data) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not insert data");
    }

    public void update(Map<String, Object> data) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not update data");
    }
}
