/*
 * Request body for a process package change; PackageController takes the package id and version
 * from the source package but only the version from the target.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

public class ChangeProcessPackageRequest {

	private PackageDto sourcePackage;
	
	private PackageDto targetPackage;

	public PackageDto getSourcePackage() {
		return sourcePackage;
	}

	public void setSourcePackage(PackageDto sourcePackage) {
		this.sourcePackage = sourcePackage;
	}

	public PackageDto getTargetPackage() {
		return targetPackage;
	}

	public void setTargetPackage(PackageDto targetPackage) {
		this.targetPackage = targetPackage;
	}
	
}
