/*
 * Unchecked exception signalling that a workflow variable does not fit the value being written;
 * its message carries the variable's id, name and basic type.
 */
package com.valdador.plugin.tools.money.exceptions;

import com.valdador.pwfl.workflow.variable.Variable;

public class VariableException extends RuntimeException{

    private Variable variable;

    public VariableException(Variable variable) {
        super("In correct Variable. id:" + variable.getId() + " name: " + variable.getName() + " type: " + variable.getBasicType().name());
        this.variable = variable;
    }
}
