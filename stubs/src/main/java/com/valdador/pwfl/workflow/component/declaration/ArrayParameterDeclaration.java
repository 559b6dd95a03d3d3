// Stand-in for the workflow server's component API: a parameter declared with a list of values.
package com.valdador.pwfl.workflow.component.declaration;

import java.util.List;

public class ArrayParameterDeclaration extends ParameterDeclaration {

    private final List<ParameterValue> values;

    public ArrayParameterDeclaration(String id, List<ParameterValue> values) {
        super(id);
        this.values = values;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public List<ParameterValue> getValue() {
        return values;
    }

    @Override
    public String toString() {
        return getId() + "=" + values;
    }
}
