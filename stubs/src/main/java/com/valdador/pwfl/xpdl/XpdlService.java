// Stands in for the workflow server's XPDL validation: the checks a package passes before it is loaded.
package com.valdador.pwfl.xpdl;

import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;
import com.valdador.pwfl.xpdl.util.validation.ForbiddenWords;

import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.Transition;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.w3c.dom.Document;

public class XpdlService {

	/**
	 * Checks that the package has an id, that every process has one, that transitions join
	 * activities of their process, that performers are participants of the process or package and
	 * that no variable id is a forbidden word. The first failure is thrown.
	 */
	public void validate(Document document) throws XpdlPackageValidationException {
		validate(new Package(document.getDocumentElement()));
	}

	public void validate(Package pack) throws XpdlPackageValidationException {
		if (pack.getId().isBlank()) {
			throw new XpdlPackageValidationException("The package has no id.", "Pakiet nie ma identyfikatora.");
		}
		for (WorkflowProcess process : pack.getWorkflowProcesses().toElements()) {
			if (process.getId().isBlank()) {
				throw new XpdlPackageValidationException("A process has no id.", "Proces nie ma identyfikatora.");
			}
			for (DataField dataField : process.getDataFields().toElements()) {
				if (ForbiddenWords.isForbidden(dataField.getId())) {
					throw new XpdlPackageValidationException("The variable id " + dataField.getId() + " is a forbidden word.",
							"Identyfikator zmiennej " + dataField.getId() + " jest słowem zabronionym.")
							.processDefId(process.getId()).variableId(dataField.getId());
				}
			}
			for (Transition transition : process.getTransitions().toElements()) {
				if (process.getActivity(transition.getFrom()) == null || process.getActivity(transition.getTo()) == null) {
					throw new XpdlPackageValidationException("The transition " + transition.getId() + " joins unknown activities.",
							"Przejście " + transition.getId() + " łączy nieistniejące zadania.")
							.processDefId(process.getId()).transitionId(transition.getId());
				}
			}
			for (Activity activity : process.getActivities().toElements()) {
				String performer = activity.getPerformer();
				if (!performer.isBlank() && process.getParticipant(performer) == null && pack.getParticipant(performer) == null) {
					throw new XpdlPackageValidationException("The performer " + performer + " of activity " + activity.getId() + " is no participant.",
							"Wykonawca " + performer + " zadania " + activity.getId() + " nie jest uczestnikiem.")
							.processDefId(process.getId()).activityDefId(activity.getId()).roleId(performer);
				}
			}
		}
	}
}
