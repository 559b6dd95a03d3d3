// Stand-in for the workflow server's component API: the activity forms of the process definitions, kept in memory.
package com.valdador.pwfl.workflow.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormService {

    private final Map<String, ActivityForm> forms = new ConcurrentHashMap<>();

    /** The form of the activity (an empty form when none was set). */
    public ActivityForm getForm(String processDefId, String activityDefId) {
        return forms.computeIfAbsent(processDefId + "/" + activityDefId, key -> new ActivityForm());
    }
}
