// Stand-in for the workflow server's component API: the builder shared by applications and variable setters (a class that is both gets its @Define called once per kind).
package com.valdador.pwfl.workflow.invocable;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public abstract class CommonDefinitionBuilder<B extends CommonDefinitionBuilder<B>> extends ComponentDefinitionBuilder<B> {

    protected CommonDefinitionBuilder(ComponentDefinition definition) {
        super(definition);
    }
}
