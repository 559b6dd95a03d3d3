/*
 * Service contract for Assignment records keyed by Long ids. It adds a lookup by process and
 * activity definition ids.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment;

import com.valdador.pwfl.support.EditableService;

public interface AssignmentService extends EditableService<Assignment, Long> {

    Assignment getAssignment(String processDefId, String activityDefId);

}
