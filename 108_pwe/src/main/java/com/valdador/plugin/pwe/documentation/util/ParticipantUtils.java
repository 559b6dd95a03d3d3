/*
 * Resolves participants by id, first in the process and then in its package, and decides whether a
 * participant is of type SYSTEM. ActivityUtils uses isSystemParticipant to separate
 * human-performed activities from tool activities.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.Participant;
import org.enhydra.shark.xpdl.elements.ParticipantType;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ParticipantUtils {

	public static Participant getParticipant(WorkflowProcess workflowProcess, String participantId) {
		if (workflowProcess.getParticipants().containsElement(participantId)) {
			return workflowProcess.getParticipant(participantId);
		} else {
			// The package is reached two parent levels above the process, so participants declared
			// only at package level are still found.
			Package xPDLPackage = (Package) workflowProcess.getParent().getParent();
			return xPDLPackage.getParticipant(participantId);
		}
	}

	/**
	 * False when lookup gives null or the participant has no type; the comparison with "SYSTEM" is
	 * case-sensitive.
	 */
	public static boolean isSystemParticipant(WorkflowProcess workflowProcess, String participantId) {
		Participant participant = getParticipant(workflowProcess, participantId);
		return participant != null && isSystemParticipant(participant);
	}

	private static boolean isSystemParticipant(Participant participant) {
		ParticipantType participantType = participant.getParticipantType();
		return participantType != null && StringUtils.equals(participantType.getType(), "SYSTEM");
	}
	
}
