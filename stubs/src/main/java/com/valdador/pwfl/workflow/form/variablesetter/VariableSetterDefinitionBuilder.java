// Stand-in for the workflow server's component API: the definition builder of a variable setter.
package com.valdador.pwfl.workflow.form.variablesetter;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

public class VariableSetterDefinitionBuilder extends CommonDefinitionBuilder<VariableSetterDefinitionBuilder> {

    public VariableSetterDefinitionBuilder() {
        super(new ComponentDefinition());
    }
}
