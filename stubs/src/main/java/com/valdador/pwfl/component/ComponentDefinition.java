// Stand-in for the workflow server's component API: what a @Define method declared about a component.
package com.valdador.pwfl.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.valdador.pwfl.web.ui.Icon;
import com.valdador.pwfl.workflow.component.ContextVariable;

public class ComponentDefinition {

    private String id;
    private String name;
    private String description;
    private final List<Category> categories = new ArrayList<>();
    private Icon icon;
    private final List<ParameterDefinition<?>> parameters = new ArrayList<>();
    private final List<ContextVariable<?>> contextVariables = new ArrayList<>();
    /** Kind-specific settings (destinations, events, operations, scripts...), by name. */
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public List<ParameterDefinition<?>> getParameters() {
        return parameters;
    }

    public ParameterDefinition<?> getParameter(String parameterId) {
        return parameters.stream().filter(parameter -> parameter.getId().equals(parameterId)).findFirst().orElse(null);
    }

    public void addParameter(ParameterDefinition<?> parameter) {
        if (getParameter(parameter.getId()) != null) {
            throw new IllegalStateException("Component " + id + " defines parameter " + parameter.getId() + " twice");
        }
        parameters.add(parameter);
    }

    public List<ContextVariable<?>> getContextVariables() {
        return contextVariables;
    }

    public void addContextVariable(ContextVariable<?> contextVariable) {
        contextVariables.add(contextVariable);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Object getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void setAttribute(String attribute, Object value) {
        attributes.put(attribute, value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(id);
        text.append(" name=").append(name);
        if (description != null) {
            text.append(" description=").append(description);
        }
        if (!categories.isEmpty()) {
            text.append(" categories=").append(categories.stream().map(ComponentDefinition::categoryName).collect(Collectors.toList()));
        }
        if (icon != null) {
            text.append(" icon=").append(icon.name());
        }
        attributes.forEach((key, value) -> text.append(' ').append(key).append('=').append(value));
        parameters.forEach(parameter -> text.append("\n    parameter ").append(parameter));
        contextVariables.forEach(variable -> text.append("\n    context variable ").append(variable));
        return text.toString();
    }

    private static String categoryName(Category category) {
        if (category instanceof Enum) {
            return ((Enum<?>) category).name();
        }
        try {
            return String.valueOf(category.getName());
        } catch (RuntimeException untranslatable) {
            return category.getClass().getSimpleName();
        }
    }
}
