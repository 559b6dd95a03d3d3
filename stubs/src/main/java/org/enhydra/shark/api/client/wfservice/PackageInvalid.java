// Stands in for the workflow engine's (Enhydra Shark API) rejection of a package that is not a valid XPDL document.
package org.enhydra.shark.api.client.wfservice;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class PackageInvalid extends BaseException {

	private static final long serialVersionUID = 1L;

	private final String xpdlValidationErrors;

	public PackageInvalid(String xpdlValidationErrors) {
		super(xpdlValidationErrors);
		this.xpdlValidationErrors = xpdlValidationErrors;
	}

	public String getXPDLValidationErrors() {
		return xpdlValidationErrors;
	}
}
