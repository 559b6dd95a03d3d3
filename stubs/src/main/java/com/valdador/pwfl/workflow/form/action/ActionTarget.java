// Stand-in for the workflow server's component API: what a form action declared in a process is attached to.
package com.valdador.pwfl.workflow.form.action;

import java.util.Objects;

public final class ActionTarget {

    private final String type;
    private final String id;

    private ActionTarget(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public static ActionTarget variable(String variableId) {
        return new ActionTarget("variable", variableId);
    }

    public static ActionTarget variableSet(String variableSetId) {
        return new ActionTarget("variableSet", variableSetId);
    }

    public static ActionTarget button(String actionName) {
        return new ActionTarget("button", actionName);
    }

    public static ActionTarget form() {
        return new ActionTarget("form", null);
    }

    /** The target of the given type ("variable", "variableSet", "button" or "form") and id. */
    public static ActionTarget of(String type, String id) {
        switch (type) {
            case "variable":
                return variable(id);
            case "variableSet":
                return variableSet(id);
            case "button":
                return button(id);
            case "form":
                return form();
            default:
                throw new IllegalArgumentException("Unknown action target type: " + type);
        }
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ActionTarget && type.equals(((ActionTarget) other).type) && Objects.equals(id, ((ActionTarget) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return id == null ? type : type + ":" + id;
    }
}
