// Stand-in for the workflow server's component API: the views an action's browser script is loaded in.
package com.valdador.pwfl.workflow.form.action;

public enum ActionUIFragment {
    FORM, FORM_MOBILE, HISTORY
}
