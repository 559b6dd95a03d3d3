// Stand-in for the workflow server's component API: the condition under which a declared component runs.
package com.valdador.pwfl.workflow.component.declaration;

import com.valdador.pwfl.core.type.Type;

public class ConditionDeclaration {

    private final Type<?> type;
    private final Object declaration;

    public ConditionDeclaration(Type<?> type, Object declaration) {
        this.type = type;
        this.declaration = declaration;
    }

    public Type<?> getType() {
        return type;
    }

    /** The condition as declared: a constant, a variable id or a FunctionDeclaration. */
    public Object getDeclaration() {
        return declaration;
    }
}
