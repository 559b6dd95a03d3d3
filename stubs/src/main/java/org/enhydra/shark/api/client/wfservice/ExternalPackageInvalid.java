// Stands in for the workflow engine's (Enhydra Shark API) rejection of a package that conflicts with the packages already loaded.
package org.enhydra.shark.api.client.wfservice;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class ExternalPackageInvalid extends BaseException {

	private static final long serialVersionUID = 1L;

	private final String xpdlValidationErrors;

	public ExternalPackageInvalid(String xpdlValidationErrors) {
		super(xpdlValidationErrors);
		this.xpdlValidationErrors = xpdlValidationErrors;
	}

	public String getXPDLValidationErrors() {
		return xpdlValidationErrors;
	}
}
