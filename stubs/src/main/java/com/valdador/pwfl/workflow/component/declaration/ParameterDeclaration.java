// Stand-in for the workflow server's component API: the value(s) declared for one component parameter in a configuration.
package com.valdador.pwfl.workflow.component.declaration;

public abstract class ParameterDeclaration {

    private final String id;

    protected ParameterDeclaration(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract boolean isArray();

    /** A ParameterValue, or a List of ParameterValue for an array declaration. */
    public abstract Object getValue();
}
