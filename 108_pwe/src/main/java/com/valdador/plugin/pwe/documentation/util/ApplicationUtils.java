/*
 * Looks up an XPDL application by id, first among the process's own applications and then at
 * package level.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.enhydra.shark.xpdl.elements.Application;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ApplicationUtils {

	public static Application getApplication(String applicationId, WorkflowProcess workflowProcess) {
		if (workflowProcess.getApplications().containsElement(applicationId)) {
			return workflowProcess.getApplication(applicationId);
		} else {
			// The object two parent levels above the process is cast to Package, so ids the
			// process does not declare are searched among the package's applications.
			Package xPDLPackage = (Package) workflowProcess.getParent().getParent();
			return xPDLPackage.getApplication(applicationId);
		}
	}
	
}
