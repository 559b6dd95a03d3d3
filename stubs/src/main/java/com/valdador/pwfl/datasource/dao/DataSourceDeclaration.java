// Stand-in for the workflow server's component API: a configured datasource (which datasource component, for which operation, with which parameter values).
package com.valdador.pwfl.datasource.dao;

import java.util.Map;

import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;

public class DataSourceDeclaration {

    private final String id;
    private final String name;
    private final String componentId;
    private final DataSourceOperation operation;
    private final Map<String, ParameterDeclaration> parameters;

    public DataSourceDeclaration(String id, String name, String componentId, DataSourceOperation operation,
            Map<String, ParameterDeclaration> parameters) {
        this.id = id;
        this.name = name;
        this.componentId = componentId;
        this.operation = operation;
        this.parameters = parameters;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The id of the @DataSource component this declaration configures. */
    public String getComponentId() {
        return componentId;
    }

    public DataSourceOperation getOperation() {
        return operation;
    }

    public Map<String, ParameterDeclaration> getParameters() {
        return parameters;
    }

    public ParameterDeclaration getParameter(String parameterId) {
        return parameters.get(parameterId);
    }

    @Override
    public String toString() {
        return id + " (" + componentId + ", " + operation + ") " + parameters.values();
    }
}
