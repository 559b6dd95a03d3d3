// Stand-in for the workflow server's component API: what a datasource instance is created for.
package com.valdador.pwfl.datasource;

public class DataSourceContext {

    private final DataSourceOperation operation;

    public DataSourceContext(DataSourceOperation operation) {
        this.operation = operation;
    }

    public DataSourceOperation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "operation " + operation;
    }
}
