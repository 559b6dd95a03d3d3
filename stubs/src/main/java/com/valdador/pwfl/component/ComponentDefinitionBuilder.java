// Stand-in for the workflow server's component API: the base of the definition builders handed to @Define methods.
package com.valdador.pwfl.component;

import java.util.Arrays;

import com.valdador.pwfl.web.ui.Icon;

public abstract class ComponentDefinitionBuilder<B extends ComponentDefinitionBuilder<B>> {

    private final ComponentDefinition definition;

    protected ComponentDefinitionBuilder(ComponentDefinition definition) {
        this.definition = definition;
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    /** The definition filled so far. */
    public ComponentDefinition getDefinition() {
        return definition;
    }

    public B id(String id) {
        definition.setId(id);
        return self();
    }

    public B name(String name) {
        definition.setName(name);
        return self();
    }

    public B description(String description) {
        definition.setDescription(description);
        return self();
    }

    public B category(Category... categories) {
        definition.getCategories().addAll(Arrays.asList(categories));
        return self();
    }

    public B icon(Icon icon) {
        definition.setIcon(icon);
        return self();
    }

    /** Link to the component's documentation. */
    public B documentationLink(String link) {
        definition.setAttribute("documentationLink", link);
        return self();
    }

    /** Ends the definition; returns what was defined. */
    public ComponentDefinition create() {
        return definition;
    }

    public ParameterDefinitionBuilder<B> parameter() {
        return new ParameterDefinitionBuilder<>(self());
    }

    public ContextVariableBuilder<B> contextVariable() {
        return new ContextVariableBuilder<>(self());
    }
}
