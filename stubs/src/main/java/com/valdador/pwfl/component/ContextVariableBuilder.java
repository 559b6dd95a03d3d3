// Stand-in for the workflow server's component API: builds one context variable (a value the component sets) of a component definition.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.component.ContextVariable;

public class ContextVariableBuilder<P extends ComponentDefinitionBuilder<P>> {

    private final P parent;
    private String id;
    private String name;
    private String description;
    private Type<?> type;

    public ContextVariableBuilder(P parent) {
        this.parent = parent;
    }

    public ContextVariableBuilder<P> id(String id) {
        this.id = id;
        return this;
    }

    public ContextVariableBuilder<P> name(String name) {
        this.name = name;
        return this;
    }

    public ContextVariableBuilder<P> description(String description) {
        this.description = description;
        return this;
    }

    public ContextVariableBuilder<P> type(Type<?> type) {
        this.type = type;
        return this;
    }

    /** Adds the context variable to the component definition and returns the component builder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public P create() {
        if (id == null || type == null) {
            throw new IllegalStateException("Context variable of " + parent.getDefinition().getId() + " needs an id and a type (id: " + id + ")");
        }
        parent.getDefinition().addContextVariable(new ContextVariable(id, name, description, type));
        return parent;
    }
}
