/*
 * Lists variable ids that may not be used, with a case-insensitive membership check.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum ForbiddenVariableId {
    processtype,
    processname,
    processstarttime,
    processstartday,
    activityid,
    activityname,
    activitystarttime,
    activitystartday,
    deadlinetime,
    taskusers,
    link,
    historylink;

    /**
     * Lower-cases the id before valueOf, so "ProcessName" counts as forbidden. A null or unknown
     * id makes valueOf throw, and the catch turns that into false.
     */
    public static boolean isForbidden(String id) {
        try {
            ForbiddenVariableId forbiddenVariableId = valueOf(StringUtils.lowerCase(id));
            return forbiddenVariableId != null;
        } catch(Exception e) {
            return false;
        }
    }
}
