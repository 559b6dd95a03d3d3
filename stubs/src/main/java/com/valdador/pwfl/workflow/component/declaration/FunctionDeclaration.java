// Stand-in for the workflow server's component API: a declared function call (name and argument declarations).
package com.valdador.pwfl.workflow.component.declaration;

import java.util.List;

public class FunctionDeclaration {

    private final String name;
    private final List<ParameterDeclaration> parameters;

    public FunctionDeclaration(String name, List<ParameterDeclaration> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public List<ParameterDeclaration> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return name + parameters;
    }
}
