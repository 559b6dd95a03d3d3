// Stand-in for the workflow server's component API: the type of parameters whose value is a process variable (not its value).
package com.valdador.pwfl.core.type;

import com.valdador.pwfl.workflow.variable.Variable;

public class VariableType extends Type<Variable> {

    VariableType() {
        super("VARIABLE", Variable.class, null);
    }

    /** A variable cannot be made from text alone: it is found by its id in the activity (see the component invoker). */
    @Override
    public Variable convert(String value) {
        throw new UnsupportedOperationException("A VARIABLE value is a process variable; its id '" + value + "' must be found in an activity");
    }
}
