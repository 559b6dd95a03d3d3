/*
 * Recognizes built-in variable names by exact, case-sensitive text. It keeps separate constants
 * for spelling variants such as "processId" versus "ProccessId", and "ActivityId" versus
 * "activityId".
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum DefinedVariable {

    INITIATOR("Initiator"), PROCESS_ID("processId"), PROCCESS_ID("ProccessId"), ACTIVITY_ID(
            "ActivityId"), ACTIVITY_ID_LOWER_CASE("activityId"), TRANSACTION(
                    "Transaction"), ACTION("Action"), TASK_USER_NAME("sTaskUserName"), UNKNOWN("");

    private String name;

    private DefinedVariable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first constant whose name equals the input, so "activityid" matches neither
     * activity constant. Null and unknown names give UNKNOWN.
     */
    public static DefinedVariable getByName(String name) {
        for (DefinedVariable definedVariable : values()) {
            if (StringUtils.equals(definedVariable.getName(), name)) {
                return definedVariable;
            }
        }
        return UNKNOWN;
    }
}
