// Stand-in for the workflow server's component API: where a form action can be placed (variable, variable set, button, table button, form).
package com.valdador.pwfl.workflow.form.action;

public class ActionDestination {

    private final String type;
    private final Boolean flag;

    private ActionDestination(String type, Boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    public static ActionDestination variable() {
        return new ActionDestination("variable", null);
    }

    public static ActionDestination variableSet() {
        return new ActionDestination("variableSet", null);
    }

    public static ActionDestination button() {
        return new ActionDestination("button", null);
    }

    public static ActionDestination button(boolean flag) {
        return new ActionDestination("button", flag);
    }

    public static ActionDestination dtButton() {
        return new ActionDestination("dtButton", null);
    }

    public static ActionDestination form() {
        return new ActionDestination("form", null);
    }

    public String getType() {
        return type;
    }

    public Boolean getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return flag == null ? type : type + "(" + flag + ")";
    }
}
