// Stands in for the workflow engine's (Enhydra Shark API) administration entry point.
package org.enhydra.shark.api.client.wfservice;

public class AdminInterface {

	/** A new execution administration; it works once a user is connected to it. */
	public ExecutionAdministration getExecutionAdministration() {
		return new ExecutionAdministration();
	}

	public UserGroupAdministration getUserGroupAdministration() {
		return new UserGroupAdministration();
	}

	public PackageAdministration getPackageAdministration() {
		return new PackageAdministration();
	}

	public AdminMisc getAdminMisc() {
		return new AdminMisc();
	}
}
