// Stand-in for the workflow server's component API: a parameter declared with one value.
package com.valdador.pwfl.workflow.component.declaration;

public class SingleParameterDeclaration extends ParameterDeclaration {

    private final ParameterValue value;

    public SingleParameterDeclaration(String id, ParameterValue value) {
        super(id);
        this.value = value;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public ParameterValue getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getId() + "=" + value;
    }
}
