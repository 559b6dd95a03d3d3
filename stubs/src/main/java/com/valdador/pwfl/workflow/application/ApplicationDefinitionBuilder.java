// Stand-in for the workflow server's component API: the definition builder of an application (automatic task).
package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

public class ApplicationDefinitionBuilder extends CommonDefinitionBuilder<ApplicationDefinitionBuilder> {

    public ApplicationDefinitionBuilder() {
        super(new ComponentDefinition());
    }
}
