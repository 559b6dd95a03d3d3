// Stands in for the workflow engine's (Enhydra Shark API) package administration, over the package repository (XpdlPackageManager).
package org.enhydra.shark.api.client.wfservice;

import com.talrarex.util.XpdlPackageManager;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class PackageAdministration {

	/** The XPDL document the package's newest version was loaded from. */
	public byte[] getPackageContent(String packageId) throws BaseException {
		return getPackageContent(packageId, getCurrentPackageVersion(packageId));
	}

	public byte[] getPackageContent(String packageId, String version) throws BaseException {
		byte[] content = XpdlPackageManager.getInstance().getPackageContent(packageId, version);
		if (content == null) {
			throw new BaseException("The package " + packageId + " has no version " + version);
		}
		return content;
	}

	public String getCurrentPackageVersion(String packageId) throws BaseException {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId);
		if (pack == null) {
			throw new BaseException("The package " + packageId + " is not loaded");
		}
		return pack.getInternalVersion();
	}
}
