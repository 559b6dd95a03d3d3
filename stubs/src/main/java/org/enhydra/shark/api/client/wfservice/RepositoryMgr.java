// Stands in for the workflow engine's (Enhydra Shark) package repository manager.
package org.enhydra.shark.api.client.wfservice;

import com.talrarex.util.XpdlPackageManager;

import java.util.Map;

public class RepositoryMgr {

	/** Repository file names (the newest version's, and name.vN of replaced versions) to package ids. */
	public Map<String, String> getPackagePathToIdMapping() {
		return XpdlPackageManager.getInstance().getPackagePathToIdMapping();
	}
}
