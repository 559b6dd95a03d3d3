/*
 * Base for PackageNodeDto that adds a package id and two Boolean flags, missing and notUnloaded,
 * to TreeNodeDto; the is-getters return Boolean, so they can yield null.
 */
package com.valdador.plugin.multitenancy.synchronization.packages;

public class PackageTreeNodeDto extends TreeNodeDto {
	
	private String packageId;
	private Boolean missing;
	private Boolean notUnloaded;
	
	public String getPackageId() {
		return packageId;
	}
	
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public Boolean isMissing() {
		return missing;
	}

	public void setMissing(Boolean missing) {
		this.missing = missing;
	}

	public Boolean isNotUnloaded() {
		return notUnloaded;
	}

	public void setNotUnloaded(Boolean notUnloaded) {
		this.notUnloaded = notUnloaded;
	}
	
}
