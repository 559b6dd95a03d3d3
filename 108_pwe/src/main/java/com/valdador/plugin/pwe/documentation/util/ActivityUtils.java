/*
 * Classifies XPDL activities by their numeric activity type and their performer, using
 * ParticipantUtils to tell SYSTEM performers apart from others.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ActivityUtils {

	/**
	 * True only for type 1 with a non-blank performer that does not resolve to a SYSTEM
	 * participant; a type-1 activity with a SYSTEM performer is matched by isTool instead.
	 */
	public static boolean isActivity(WorkflowProcess workflowProcess, Activity activity) {
		String performerId = activity.getPerformer();
		return StringUtils.isNotBlank(performerId) 
				&& activity.getActivityType() == 1
				&& !ParticipantUtils.isSystemParticipant(workflowProcess, performerId);
	}

	public static boolean isRoute(Activity activity) {
		return StringUtils.isBlank(activity.getPerformer())
				&& activity.getActivityType() == 0;
	}

	/**
	 * Either type 2 or any activity whose performer is a SYSTEM participant, whatever its type, so
	 * a type-3 activity with such a performer also satisfies isSubflow.
	 */
	public static boolean isTool(WorkflowProcess workflowProcess, Activity activity) {
		return activity.getActivityType() == 2 
				|| ParticipantUtils.isSystemParticipant(workflowProcess, activity.getPerformer());
	}

	public static boolean isSubflow(Activity activity) {
		return activity.getActivityType() == 3;
	}
	
}
