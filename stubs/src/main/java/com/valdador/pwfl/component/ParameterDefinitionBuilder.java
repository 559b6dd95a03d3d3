// Stand-in for the workflow server's component API: builds one parameter of a component definition; create() returns to the component builder.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;

public class ParameterDefinitionBuilder<P extends ComponentDefinitionBuilder<P>> {

    private final P parent;
    private String id;
    private String name;
    private String description;
    private Type<?> type;
    private boolean optional;
    private Object defaultValue;
    private Integer arrayMinLength;

    public ParameterDefinitionBuilder(P parent) {
        this.parent = parent;
    }

    public ParameterDefinitionBuilder<P> id(String id) {
        this.id = id;
        return this;
    }

    public ParameterDefinitionBuilder<P> name(String name) {
        this.name = name;
        return this;
    }

    public ParameterDefinitionBuilder<P> description(String description) {
        this.description = description;
        return this;
    }

    public ParameterDefinitionBuilder<P> type(Type<?> type) {
        this.type = type;
        return this;
    }

    public ParameterDefinitionBuilder<P> optional() {
        this.optional = true;
        return this;
    }

    public ParameterDefinitionBuilder<P> defaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /** The least number of values an array parameter takes. */
    public ParameterDefinitionBuilder<P> arrayMinLength(int arrayMinLength) {
        this.arrayMinLength = arrayMinLength;
        return this;
    }

    /** Adds the parameter to the component definition and returns the component builder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public P create() {
        if (id == null || type == null) {
            throw new IllegalStateException("Parameter of " + parent.getDefinition().getId() + " needs an id and a type (id: " + id + ")");
        }
        parent.getDefinition().addParameter(new ParameterDefinition(id, name, description, type, optional, defaultValue, arrayMinLength));
        return parent;
    }
}
