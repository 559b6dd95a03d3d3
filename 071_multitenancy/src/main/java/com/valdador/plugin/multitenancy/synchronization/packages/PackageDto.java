/*
 * Pairs a package id with an int version number; they stay null and 0 until set.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

/**
 * One version of a package.
 */
public class PackageDto {

	private String packageId;
	private int version;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
