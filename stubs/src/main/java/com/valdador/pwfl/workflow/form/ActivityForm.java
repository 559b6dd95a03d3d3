// Stand-in for the workflow server's component API: the form of an activity (its accept buttons).
package com.valdador.pwfl.workflow.form;

import java.util.ArrayList;
import java.util.List;

public class ActivityForm {

    private final List<AcceptButton> buttons = new ArrayList<>();

    public List<AcceptButton> getButtons() {
        return buttons;
    }
}
